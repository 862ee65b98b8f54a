package com.talnenia.connect.data.model.user

/** An institute the user belongs to; amount is what the user owes it. */
data class Organisation(val id: String, val name: String?, val logo: String?, val amount: Int)
