package com.talnenia.connect.data.model.bookmark

/** How many bookmarks a category (id) holds. */
data class BookmarkCount(val id: String, val count: Int)
