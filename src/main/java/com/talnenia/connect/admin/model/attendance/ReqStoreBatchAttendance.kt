/*
 * Stores one day's attendance for a whole batch. present is private, so outside code changes it
 * only through setPresent, while Gson still writes it as a field.
 */
package com.talnenia.connect.admin.model.attendance

/** A batch's attendance for one date: every student with whether they were present. */
data class ReqStoreBatchAttendance(
    val batchId: String,
    val date: String,
    val orgId: String,
    val isHoliday: Boolean,
    val userDetails: List<UserDetail>
) {
    data class UserDetail(val name: String?, private var present: Boolean?, val userId: String?) {
        fun setPresent(present: Boolean) {
            this.present = present
        }
    }
}
