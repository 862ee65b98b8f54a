package com.talnenia.connect.data.model.user

/** A batch as the pickers list it. */
data class Batche(var id: String = "", var name: String = "")
