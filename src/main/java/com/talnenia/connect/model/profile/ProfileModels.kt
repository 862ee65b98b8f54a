/*
 * Carries profile edits: email, phone and password changes, and an update of the name and extras
 * whose reply has no fields.
 */
package com.talnenia.connect.model.profile

/** Only the fields being changed are set; the phone comes with the OTP sent to it. */
data class ReqModifyEmailPassword(
    var email: String? = null,
    var phone: String? = null,
    var otp: String? = null,
    var userId: String? = null
)

data class ReqUpdateProfile(var name: String? = null, var extras: Extras? = null)

/**
 * email and name default to empty strings and are non-null, unlike the other extras.
 */
data class Extras(
    var avatar: String? = null,
    var state: String? = null,
    var city: String? = null,
    var email: String = "",
    var address: String? = null,
    var fathersName: String? = null,
    /** The name as the profile progress counts it. */
    var name: String = ""
)

class RespUpdateProfile
