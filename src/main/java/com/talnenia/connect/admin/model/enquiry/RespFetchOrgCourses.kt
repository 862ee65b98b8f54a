package com.talnenia.connect.admin.model.enquiry

/** The courses an organisation offers. */
data class RespFetchOrgCourses(val courseOffered: List<CourseOfferedItem>?, val message: String?)
