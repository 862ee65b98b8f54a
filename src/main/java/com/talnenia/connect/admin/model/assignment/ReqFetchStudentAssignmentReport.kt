/*
 * Names one assignment in an organisation whose report is asked for.
 */
package com.talnenia.connect.admin.model.assignment

data class ReqFetchStudentAssignmentReport(var assignmentId: String? = null, var orgId: String? = null)
