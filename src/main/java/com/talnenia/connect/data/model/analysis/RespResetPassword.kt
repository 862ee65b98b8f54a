/*
 * The reply to a password reset; its message may be null.
 */
package com.talnenia.connect.data.model.analysis

data class RespResetPassword(val message: String?)
