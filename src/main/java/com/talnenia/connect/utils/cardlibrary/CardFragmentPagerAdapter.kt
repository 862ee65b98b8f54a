package com.talnenia.connect.utils.cardlibrary

/** The practice tab's course-card pager; the tab only keeps a (still unset) reference to one. */
class CardFragmentPagerAdapter
