package com.talnenia.connect.model.qod

/** A worked example of a concept. */
data class ExamplesItem(val body: String?)
