/*
 * Nests purchased items two levels deep: data, then items.
 */
package com.talnenia.connect.model.marketplace

/** The user's purchased products. */
data class RespMyCourse(val data: MyCourses?, val message: String? = null) {
    data class MyCourses(val items: List<Item>?)
}
