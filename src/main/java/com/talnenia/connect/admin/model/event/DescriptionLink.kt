package com.talnenia.connect.admin.model.event

/** The join links of an online event. */
data class DescriptionLink(var forFaculty: String? = null, var forStudent: String? = null)
