/*
 * Bodies for enquiries: storing one, listing them, deleting one and texting its contact. Detail
 * holds who enquired and is shared by ReqStoreEnquiry and RespFetchEnquiry, so the same shape goes
 * out and comes back. Detail and RespFetchEnquiry are Parcelable through @Parcelize, so a fetched
 * enquiry fits in a Bundle or Intent extra.
 */
package com.talnenia.connect.admin.model.enquiry

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** Who enquired: the student, the parent and the course asked about. */
@Parcelize
data class Detail(
    val parentName: String? = null,
    val phone: String? = null,
    val city: String? = null,
    val address: String? = null,
    val name: String? = null,
    val course: String? = null,
    val institute: String? = null,
    val state: String? = null,
    val standard: String? = null,
    val email: String? = null,
    val parentPhone: String? = null
) : Parcelable

/** status: 0 open, 1 resolved, 2 unresolved. */
data class ReqStoreEnquiry(
    var type: String? = null,
    var comments: String? = null,
    var details: Detail? = null,
    var enquiry: String? = null,
    var orgId: String? = null,
    var status: Int? = null
)

data class RespStoreEnquiry(val message: String?)

data class ReqFetchEnquiry(var orgId: String? = null)

/**
 * Has the fields of ReqStoreEnquiry without orgId, plus _id, which ReqDeleteEnquiry sends as
 * enquiryId.
 */
@Parcelize
data class RespFetchEnquiry(
    val _id: String? = null,
    val type: String? = null,
    val comments: String? = null,
    val details: Detail? = null,
    val enquiry: String? = null,
    val status: Int? = null
) : Parcelable

data class ReqDeleteEnquiry(var enquiryId: String? = null)

data class RespDeleteEnquiry(val message: String?)

/** A text message to the number given with an enquiry. */
data class ReqSendSms(var contact: String? = null, var message: String? = null, var orgId: String? = null)

data class RespSendSms(val message: String?)
