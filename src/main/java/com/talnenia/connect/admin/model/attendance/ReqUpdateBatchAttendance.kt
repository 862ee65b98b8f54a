package com.talnenia.connect.admin.model.attendance

/** Sets the given attendance entries (by their ids) to present or absent. */
data class ReqUpdateBatchAttendance(val ids: List<String>, val present: Boolean)
