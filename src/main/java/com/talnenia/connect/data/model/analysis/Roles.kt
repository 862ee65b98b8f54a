package com.talnenia.connect.data.model.analysis

/** One role of a user in an organisation: 1 student, 2 admin, 3 faculty. */
data class Roles(val orgId: String, val role: Int, val active: Boolean)
