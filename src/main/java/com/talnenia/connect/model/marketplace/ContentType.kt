package com.talnenia.connect.model.marketplace

/** Whether a row of a section's contents is a content of its own or one of a sub-section's. */
enum class ContentType { CONTENT, SUB_CONTENT }
