/*
 * Deletes one video class of an organisation, by class id.
 */
package com.talnenia.connect.admin.model.content

data class ReqDeleteClass(val classId: String, val orgId: String)
