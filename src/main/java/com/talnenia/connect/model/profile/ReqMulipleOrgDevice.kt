package com.talnenia.connect.model.profile

/** Registers this device (apiKey = device id) for a user at an organisation. */
data class ReqMulipleOrgDevice(
    var apiKey: String = "",
    var deviceName: String = "",
    var deviceType: String = "",
    var orgId: String = ""
)
