package com.talnenia.marketplace.model.coursecontent

import com.talnenia.connect.model.marketplace.Content

/** A section as the course player lists it: its title and its rows. */
data class CourseSection(val title: String?, val content: List<Content>)
