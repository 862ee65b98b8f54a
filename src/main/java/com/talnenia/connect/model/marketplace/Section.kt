package com.talnenia.connect.model.marketplace

/** A course section and its contents. */
data class Section(val name: String?, val contents: List<Content>?)
