package com.talnenia.connect.utils.events

/** Another batch was picked on the content screen. */
data class ContentBatchEvent(val id: String)
