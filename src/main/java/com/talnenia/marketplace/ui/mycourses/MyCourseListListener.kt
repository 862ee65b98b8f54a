/*
 * Builds the adapter listener that turns the course list's search results into the screen's
 * empty-state switch.
 */
package com.talnenia.marketplace.ui.mycourses

/** Shows the empty state while a search matches no course. */
fun setupListListener(screen: MyPurchasedCoursesActivity) = object : MyCourseAdapter.MyCourseListener {
    override fun onEmptySearchResult() = screen.enableEmptyCourse(true)

    override fun onNonEmptyResult() = screen.enableEmptyCourse(false)
}
