package com.talnenia.connect.data.model.user

/** The details that complete a profile; the contact field not yet known is optional. */
data class ReqCompleteUserProfile(
    val etName: String,
    val myOrganization: String,
    val etPassword: String,
    val etPhone: String? = null,
    val etEmail: String? = null
)
