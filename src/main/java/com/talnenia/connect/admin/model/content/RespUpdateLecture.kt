/*
 * Holds the server's reply message after a lecture is renamed.
 */
package com.talnenia.connect.admin.model.content

data class RespUpdateLecture(val message: String? = null)
