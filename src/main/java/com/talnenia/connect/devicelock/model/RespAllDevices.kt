package com.talnenia.connect.devicelock.model

/** A user with the devices they are signed in on; `isExpanded` is the list's own open state (defaults
 * give a no-argument constructor, so Gson leaves it false). */
data class RespAllDevices(
    val userId: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val response: List<ResponseItem?>? = null,
    var isExpanded: Boolean? = false
) {
    /** The same open state, as ActiveDevicesActivity sets it. */
    var expanded: Boolean
        get() = isExpanded == true
        set(value) { isExpanded = value }
}
