package com.talnenia.connect.devicelock.model

/** Signs the user out of the named device. */
data class ReqRemoveDevice(val userId: String?, val deviceName: String?)
