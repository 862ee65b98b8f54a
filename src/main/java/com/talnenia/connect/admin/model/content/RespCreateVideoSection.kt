/*
 * Holds the server's reply message after a video section is created.
 */
package com.talnenia.connect.admin.model.content

data class RespCreateVideoSection(val message: String? = null)
