package com.talnenia.connect.devicelock.model

/** A user with the devices they are signed in on; `isExpanded` is the list's own open state. */
data class RespAllDevices(
    val userId: String?,
    val name: String?,
    val phone: String?,
    val response: List<ResponseItem?>?,
    var isExpanded: Boolean? = false
)
