/*
 * Request and answer bodies for the institute's leads: listing them, adding one or many, and
 * updating one by leadId. The lead records returned, RespFetchLeads and
 * RespUpdateLead.UpdatedLead, have identical fields. Both are Parcelable through @Parcelize, so a
 * screen can put them in an Intent or Bundle.
 */
package com.talnenia.connect.admin.model.leads

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A lead of the institute; leadType is "PotentialLead", "ClaimedLead" or "LostLead", course holds course ids. */
@Parcelize
data class RespFetchLeads(
    val leadType: String? = null,
    val __v: Int? = null,
    val _id: String? = null,
    val contact: String? = null,
    val course: List<String>? = null,
    val created_at: String? = null,
    val deletedAt: String? = null,
    val name: String? = null,
    val orgId: String? = null,
    val updated_at: String? = null,
    val description: String? = null
) : Parcelable

/**
 * Uses leadName, leadContact and organizationId, while ReqUpdateLead uses name, contact and orgId
 * for the same data.
 */
data class ReqAddLead(
    var leadType: String? = null,
    var leadContact: String? = null,
    var leadName: String? = null,
    var organizationId: String? = null
)

data class RespAddLead(val message: String?)

/** Several leads at once, e.g. from the phone's contacts. */
data class ReqAddMultipleLeads(var leads: List<ReqAddLead>? = null)

data class RespAddMultipleLeads(val message: String?)

/**
 * course carries course ids in the same form as RespFetchLeads.course.
 */
data class ReqUpdateLead(
    var leadId: String? = null,
    var name: String? = null,
    var contact: String? = null,
    var leadType: String? = null,
    var description: String? = null,
    var course: List<String>? = null,
    var orgId: String? = null
)

/**
 * UpdatedLead is a nested class, not an inner one, so it can be created and parcelled without a
 * RespUpdateLead instance.
 */
data class RespUpdateLead(val message: String?, val updatedLead: UpdatedLead?) {
    /** The lead as stored after the update. */
    @Parcelize
    data class UpdatedLead(
        val leadType: String? = null,
        val __v: Int? = null,
        val _id: String? = null,
        val contact: String? = null,
        val course: List<String>? = null,
        val created_at: String? = null,
        val deletedAt: String? = null,
        val name: String? = null,
        val orgId: String? = null,
        val updated_at: String? = null,
        val description: String? = null
    ) : Parcelable
}
