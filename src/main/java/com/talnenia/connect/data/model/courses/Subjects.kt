package com.talnenia.connect.data.model.courses

/** A subject a doubt can be asked under. */
data class Subjects(var id: String = "", var name: String = "")
