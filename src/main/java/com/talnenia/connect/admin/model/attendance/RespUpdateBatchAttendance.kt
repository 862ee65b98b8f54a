/*
 * Holds the server's reply message after attendance entries are changed.
 */
package com.talnenia.connect.admin.model.attendance

data class RespUpdateBatchAttendance(val message: String? = null)
