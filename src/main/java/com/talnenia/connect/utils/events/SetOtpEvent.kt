/*
 * An event object that carries one otp string and nothing else.
 */
package com.talnenia.connect.utils.events

class SetOtpEvent(val otp: String)
