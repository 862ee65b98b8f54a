package com.talnenia.connect.model.marketplace

/** A course section and its contents; a quiz content carries the quiz's instructions and duration (minutes). */
data class Section(val name: String?, val contents: List<SectionContent>?) {
    data class SectionContent(val _id: String?, val name: String?, val type: String?,
                              val instructions: List<String>?, val duration: Long?)
}
