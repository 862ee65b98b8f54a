package com.talnenia.connect.utils

/** Tells whether a text holds HTML markup (and so must be shown in a web view). */
class DetectHtml {
    private val tag = Regex("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?>|&[a-zA-Z]+;|&#\\d+;")

    fun isHtml(text: String?): Boolean = text != null && tag.containsMatchIn(text)
}
