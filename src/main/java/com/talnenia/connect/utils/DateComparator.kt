package com.talnenia.connect.utils

import com.talnenia.connect.model.dashboard.LiveClasses

/** Orders live classes by start time, earliest first (the server's UTC ISO times sort as text). */
object DateComparator : Comparator<LiveClasses> {
    override fun compare(a: LiveClasses, b: LiveClasses): Int = a.start_time.orEmpty().compareTo(b.start_time.orEmpty())
}
