/*
 * Holds the server's reply message after a video section is deleted.
 */
package com.talnenia.connect.admin.model.content

data class RespDeleteSection(val message: String? = null)
