package com.talnenia.connect.admin.model.fees

/** A fee payment received. */
data class LatestTransactionsItem(val userName: String?, val createdAt: String?, val amount: Int?)
