package com.talnenia.connect.admin.model.batch

/** An SMS to the given phone numbers. */
data class ReqSendMessage(var message: String? = null, var contacts: List<String>? = null, var organization: String? = null)
