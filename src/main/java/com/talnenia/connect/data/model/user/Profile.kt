/*
 * A user's profile. phone and email are non-null here, and completedProfile defaults to null.
 */
package com.talnenia.connect.data.model.user

data class Profile(val name: String?, val phone: String, val email: String, val extras: Extras,
                   /** false when details asked at sign-up (e.g. email or password) are missing. */
                   val completedProfile: Boolean? = null)
