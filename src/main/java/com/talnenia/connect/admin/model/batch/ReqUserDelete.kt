/*
 * Deletes the listed users from one organisation in a single call.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUserDelete(var users: List<String>? = null, var orgId: String? = null)
