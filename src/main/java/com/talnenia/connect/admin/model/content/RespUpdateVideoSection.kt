/*
 * Holds the server's reply message after a video section is renamed.
 */
package com.talnenia.connect.admin.model.content

data class RespUpdateVideoSection(val message: String? = null)
