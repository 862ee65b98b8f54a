package com.talnenia.connect.admin.model.notification

/** A notification the signed-in user received from the institute or the platform. */
data class RespReceivedNotification(
    val message: String? = null,
    val createdAt: String? = null
)
