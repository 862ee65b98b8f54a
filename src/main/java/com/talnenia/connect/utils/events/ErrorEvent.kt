package com.talnenia.connect.utils.events

/** A failure to show, for the view whose flag it carries. */
class ErrorEvent(val msg: String, val flag: Int)
