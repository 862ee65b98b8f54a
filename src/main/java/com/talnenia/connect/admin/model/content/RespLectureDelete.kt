/*
 * Holds the server's reply message after a lecture is deleted.
 */
package com.talnenia.connect.admin.model.content

data class RespLectureDelete(val message: String? = null)
