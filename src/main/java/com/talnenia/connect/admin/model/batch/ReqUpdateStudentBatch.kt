package com.talnenia.connect.admin.model.batch

/** The batches a student should be in from now on. */
data class ReqUpdateStudentBatch(var batches: List<String>? = null, var orgId: String? = null, var userId: String? = null)
