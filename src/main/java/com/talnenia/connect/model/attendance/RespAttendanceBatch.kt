package com.talnenia.connect.model.attendance

/** A batch's attendance count: classes held (total) and attended (present). */
data class RespAttendanceBatch(val batch: String? = null, val present: Int? = null, val total: Int? = null)
