package com.talnenia.connect.admin.model.batch

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The batches of an organisation. */
data class RespBatchesInOrganisation(val batches: MutableList<Batche>?, val message: String?) {

    /** A batch; `users` is its member count. */
    @Parcelize
    data class Batche(
        var _id: String? = null,
        var batchCode: String? = null,
        var courseOffered: List<String>? = null,
        var deletedAt: String? = null,
        var instantApprove: Boolean? = null,
        var isPublic: Boolean? = null,
        var name: String? = null,
        var users: Int? = null
    ) : Parcelable
}
