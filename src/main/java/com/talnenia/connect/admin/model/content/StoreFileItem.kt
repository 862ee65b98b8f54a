/*
 * One uploaded file's details; file_size is a string, not a number.
 */
package com.talnenia.connect.admin.model.content

data class StoreFileItem(
    val file_size: String,
    val file_name: String,
    val file_type: String,
    val org_id: String,
    val link: String,
    val isDownloadable: Boolean
)
