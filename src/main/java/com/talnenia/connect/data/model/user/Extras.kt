package com.talnenia.connect.data.model.user

/** A user's profile details besides name and contact. */
data class Extras(
    var city: String? = null,
    var state: String? = null,
    var avatar: String? = null,
    var address: String? = null,
    var fathersName: String? = null,
    var email: String = "",
    var parentPhone: String? = null
)
