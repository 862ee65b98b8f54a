package com.talnenia.connect.data.model.analysis

/** An uploaded file and where it can be fetched. */
data class UploadResponse(val url: String)
