/*
 * Asks for the signed-in user's profile counts in one organisation.
 */
package com.talnenia.connect.model.profile

data class ReqFetchProfile(var orgId: String? = null)
