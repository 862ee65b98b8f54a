/*
 * Approves the listed pending students in one organisation in a single call.
 */
package com.talnenia.connect.admin.model.batch

data class ReqApprovePendingStudents(var students: List<String>? = null, var orgId: String? = null)
