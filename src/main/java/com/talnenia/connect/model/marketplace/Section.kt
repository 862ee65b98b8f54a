package com.talnenia.connect.model.marketplace

/** A course section and the names of its contents. */
data class Section(val name: String?, val contents: List<SectionContent>?) {
    data class SectionContent(val _id: String?, val name: String?, val type: String?)
}
