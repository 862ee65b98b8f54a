package com.talnenia.connect.data.model.archive

/** A finished attempt of a quiz. */
data class ArchiveAttempt(val id: String?, val createdAt: String?)
