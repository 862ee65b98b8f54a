package com.talnenia.connect.admin.views.feestats.adapter

/**
 * Fixed count of pages the pager shows; changing it means adding or removing a page.
 */
private const val NUM_PAGES = 2
