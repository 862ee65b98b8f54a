package com.talnenia.connect.model.oldpapers

/** A past exam paper of the institute. */
data class OldPaper(val _id: String? = null, val name: String? = null, val year: String? = null, val url: String? = null)
