package com.talnenia.connect.admin.model.fees

/** One instalment (or a recurring series of them) to store. */
data class InstalmentsItem(
    var amount: Double? = null,
    var description: String? = null,
    var paymentDate: String? = null,
    var reminderDate: String? = null,
    var paymentType: String? = null,
    var studentPayable: Boolean? = null,
    var recurring: Boolean? = null,
    var frequency: String? = null,
    var frequencyType: String? = null,
    var instalmentCount: String? = null
)
