package com.talnenia.connect.utils.events

/**
 * An event object holding a single otp string for its receivers.
 */
class VerifyOtpEvent(val otp: String)
