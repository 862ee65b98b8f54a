/*
 * A request body carrying the new password for a reset.
 */
package com.talnenia.connect.data.model.analysis

data class ReqResetPassword(val password: String)
