package com.talnenia.connect.data.model.analysis

/** The answer to an OTP check: type is "success" or "error". */
data class OtpSuccess(val type: String, val message: String)
