/*
 * deviceAllowed and every field inside it are nullable, so readers must handle a missing limit.
 */
package com.talnenia.connect.devicelock.model

/** How many devices of each kind a user of the organisation may use, and whether the limit is on. */
data class RespOrgDeviceLimit(val deviceAllowed: DeviceAllowed?) {
    data class DeviceAllowed(val lockOpted: Boolean?, val web: Int?, val mobile: Int?)
}
