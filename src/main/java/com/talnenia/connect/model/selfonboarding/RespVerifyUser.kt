package com.talnenia.connect.model.selfonboarding

/** Whether a phone or email is new here and must register first. */
data class RespVerifyUser(val shouldRegister: Boolean = false, val batchId: String = "")
