package com.talnenia.connect.data.model.analysis

/** The OTP matched; tempToken authorises the password reset. */
data class RespVerifyForgotPasswordOtp(val message: String?, val tempToken: String?)
