/*
 * Groups one day's completed doses; each Done gives only its type code.
 */
package com.talnenia.connect.model.qod

/** One day ("dd-MM-yyyy" in _id) and the daily doses done on it. */
data class RespDailyActivity(val _id: String?, val response: List<Done?>?) {
    data class Done(val dailyDoseType: Int?)
}
