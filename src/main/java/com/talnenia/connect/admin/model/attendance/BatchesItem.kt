package com.talnenia.connect.admin.model.attendance

/** A batch of an organisation; `isSelected` is the screens' own selection state. */
data class BatchesItem(
    val _id: String? = null,
    val name: String? = null,
    val orgName: String? = null,
    val deletedAt: String? = null,
    var isSelected: Boolean = false
)
