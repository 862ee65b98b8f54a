package com.talnenia.connect.utils.events

/** Another batch was picked. */
data class BatchEvent(val id: String)
