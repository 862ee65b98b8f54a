package com.talnenia.connect.admin.model.fees

import java.io.Serializable

/** An instalment of a student's fees; `status` is true once paid. */
data class RespIndividualFees(
    val id: String?,
    val amount: Double?,
    val description: String?,
    val paymentType: String?,
    val paymentDate: String?,
    val reminderDate: String?,
    val status: Boolean?
) : Serializable
