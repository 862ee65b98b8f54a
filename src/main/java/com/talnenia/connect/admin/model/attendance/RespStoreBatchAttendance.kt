/*
 * Holds the server's reply message after a day's attendance is stored.
 */
package com.talnenia.connect.admin.model.attendance

data class RespStoreBatchAttendance(val message: String? = null)
