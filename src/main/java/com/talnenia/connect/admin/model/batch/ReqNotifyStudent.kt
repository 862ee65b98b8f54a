/*
 * Sends a written message to one user of an organisation.
 */
package com.talnenia.connect.admin.model.batch

data class ReqNotifyStudent(var message: String? = null, var orgId: String? = null, var userId: String? = null)
