/*
 * Holds the server's reply message after a video class is deleted.
 */
package com.talnenia.connect.admin.model.content

data class RespDeleteClass(val message: String? = null)
