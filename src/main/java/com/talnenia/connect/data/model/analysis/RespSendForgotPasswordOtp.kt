package com.talnenia.connect.data.model.analysis

/** The OTP went out; tempToken goes with the OTP check. */
data class RespSendForgotPasswordOtp(val message: String?, val tempToken: String?)
