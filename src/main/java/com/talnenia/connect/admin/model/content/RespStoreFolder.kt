/*
 * Holds the new folder's _id along with the server's message.
 */
package com.talnenia.connect.admin.model.content

data class RespStoreFolder(val _id: String? = null, val message: String? = null)
