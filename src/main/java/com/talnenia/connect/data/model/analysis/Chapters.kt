/*
 * A chapter's id and name, both defaulting to empty strings.
 */
package com.talnenia.connect.data.model.analysis

data class Chapters(val id: String = "", val name: String = "")
