package com.talnenia.connect.devicelock.model

/** A device a user is signed in on ("Web" or a phone). */
data class ResponseItem(val userId: String?, val deviceName: String?, val deviceType: String?)
