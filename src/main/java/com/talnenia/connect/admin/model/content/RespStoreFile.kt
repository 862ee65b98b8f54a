/*
 * Holds the server's reply message after file details are saved.
 */
package com.talnenia.connect.admin.model.content

data class RespStoreFile(val message: String? = null)
