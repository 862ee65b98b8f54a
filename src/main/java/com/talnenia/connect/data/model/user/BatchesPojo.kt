package com.talnenia.connect.data.model.user

/** The batches of the signed-in user. */
data class BatchesPojo(val batches: List<Batche> = listOf())
