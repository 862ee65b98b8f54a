/*
 * A request body carrying the OTP that the user typed.
 */
package com.talnenia.connect.data.model.analysis

data class ReqVerifyForgotPasswordOtp(val otp: String)
