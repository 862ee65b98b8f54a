package com.talnenia.connect.data.model.user

/** A user's profile details besides name and contact. */
data class Extras(
    val city: String?,
    val state: String?,
    val avatar: String?,
    val address: String?,
    val fathersName: String?,
    val email: String?
)
