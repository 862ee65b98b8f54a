/*
 * Save attachment files, each a name and a url, for an organisation and get back a list of id
 * strings. ReqUpdateAssignmentAttachments sets one assignment's attachments as such strings.
 */
package com.talnenia.connect.admin.model.main

/** Files to keep as attachments of an assignment; the answer names their new ids. */
data class ReqStoreAssignmentAttachments(val attachement: List<Attachement>, val orgId: String) {
    data class Attachement(val name: String? = null, val url: String? = null)
}

data class RespStoreAssignmentAttachments(val attachement: List<String>? = null)

data class ReqUpdateAssignmentAttachments(val assignmentId: String, val attachement: List<String>, val orgId: String)

data class RespUpdateAssignmentAttachments(val message: String? = null)
