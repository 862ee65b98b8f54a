package com.talnenia.connect.model.selfonboarding

/** A new student's registration in a batch of an organisation. */
data class ReqSelfRegister(
    var name: String = "",
    var phone: String = "",
    var email: String = "",
    var city: String = "",
    var params: String = "",
    var orgId: String = "",
    var batchId: String = ""
)
