/*
 * Asks for a batch's stored attendance between two dates, both given as strings.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqFetchBatchAttendance(val batchId: String, val startDate: String, val endDate: String)
