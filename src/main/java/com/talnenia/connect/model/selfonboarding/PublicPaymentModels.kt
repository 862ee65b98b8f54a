/*
 * OTP and public organisation types: ReqVerifyOtp is the body of verifyOtp, answered by
 * RespVerifyOtp, and RespOrgIdV2 is what fetchOrgFromPkgV2 decodes; every parameter has a default.
 */
package com.talnenia.connect.model.selfonboarding

/** A phone number's OTP to check. */
data class ReqVerifyOtp(var mobile: String = "", var otp: String = "")

/** "success" when the OTP matched. */
data class RespVerifyOtp(val type: String? = null, val message: String? = null)

/** The organisation an app package belongs to, as its public payment page shows it. */
data class RespOrgIdV2(
    val id: String? = null,
    val name: String? = null,
    val tagline: String? = null,
    val prefix: String? = null,
    val location: Location? = null
) {
    data class Location(val phone: String? = null, val email: String? = null)
}
