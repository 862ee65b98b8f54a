/*
 * Holds the server's reply message after a video class is updated.
 */
package com.talnenia.connect.admin.model.content

data class RespUpdateVideoClass(val message: String? = null)
