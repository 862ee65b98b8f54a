/*
 * A bookmark that holds only its title, which is non-null.
 */
package com.talnenia.connect.data.model.bookmark

data class Bookmark(val title: String)
