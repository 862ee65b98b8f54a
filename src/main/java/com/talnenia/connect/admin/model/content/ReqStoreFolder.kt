/*
 * Creates a named content folder in an organisation.
 */
package com.talnenia.connect.admin.model.content

data class ReqStoreFolder(val name: String, val orgId: String)
