/*
 * A subject's id and name, either of which may be null.
 */
package com.talnenia.connect.data.model.courses

data class Subject(val id: String?, val name: String?)
