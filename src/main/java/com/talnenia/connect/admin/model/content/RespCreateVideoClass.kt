/*
 * Holds the server's reply message after a video class is created.
 */
package com.talnenia.connect.admin.model.content

data class RespCreateVideoClass(val message: String? = null)
