/*
 * Request body setting the organisation's web and mobile device limits.
 */
package com.talnenia.connect.devicelock.model

data class ReqUpdateDeviceLimit(val orgId: String?, val web: Int, val mobile: Int, val lockOpted: Boolean)
