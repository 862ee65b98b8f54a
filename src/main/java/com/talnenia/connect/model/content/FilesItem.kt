package com.talnenia.connect.model.content

/** A file in a folder, or a sub-folder (then parentFolderId is set). */
data class FilesItem(
    val _id: String? = null,
    val name: String? = null,
    val url: String? = null,
    val contentType: String? = null,
    val downloadable: Boolean? = null,
    val parentFolderId: String? = null
)
