package com.talnenia.connect.admin.views.batch

/** Whether a batch list shows active (registered) or archived (deleted) batches. */
enum class BatchType { REGISTERED, DELETED }
