/*
 * One batch in fetchOrgBatches' reply; isSelected is its only mutable field.
 */
package com.talnenia.connect.model.selfonboarding

data class BatchesItem(val _id: String?, val name: String?, val orgName: String?, var isSelected: Boolean?)
