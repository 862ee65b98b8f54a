package com.talnenia.marketplace.ui.accesscourse.adapter

/** Where a content is: its section, its place there and its place in a sub-section. */
data class ContentIndex(val sectionNo: Int, val contentNo: Int, val subContentNo: Int)
