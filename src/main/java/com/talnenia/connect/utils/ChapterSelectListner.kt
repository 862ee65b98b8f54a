package com.talnenia.connect.utils

/** Told which position of a list was picked; implementers override the one their screen uses. */
interface ChapterSelectListner {
    fun click(pos: Int) {}
    fun onChapterSelect(position: Int) {}
}
