/*
 * The reply to completing a profile, with a message that may be null.
 */
package com.talnenia.connect.data.model.user

data class RespCompleteUserProfile(val message: String?)
