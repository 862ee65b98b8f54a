/*
 * A course an organisation offers: its id, name and logo.
 */
package com.talnenia.connect.admin.model.enquiry

data class CourseOfferedItem(val _id: String?, val name: String?, val logo: String?)
