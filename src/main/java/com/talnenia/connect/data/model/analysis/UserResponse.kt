/*
 * The sign-in reply: a session token beside a User. The user's email and phone may be null, while
 * roles and organisations are required lists.
 */
package com.talnenia.connect.data.model.analysis

import com.talnenia.connect.data.model.user.Extras
import com.talnenia.connect.data.model.user.Organisation

/** A signed-in session: the session token and the user with roles and organisations. */
data class UserResponse(val token: String, val user: User)

data class User(
    val userId: String,
    val name: String,
    val email: String?,
    val phone: String?,
    val extras: Extras,
    val roles: List<Roles>,
    val organisations: List<Organisation>
)
