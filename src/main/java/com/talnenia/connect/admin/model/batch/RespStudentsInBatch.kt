/*
 * Holds a batch's members, each wrapped twice. User pairs a userId with a Users object that holds
 * the name, phone and organisation memberships. All three types are Parcelable through @Parcelize,
 * so a member fits in a Bundle or Intent extra.
 */
package com.talnenia.connect.admin.model.batch

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The members of a batch. */
data class RespStudentsInBatch(val users: List<User?>?, val message: String?) {

    @Parcelize
    data class User(val userId: String?, val users: Users?) : Parcelable

    @Parcelize
    data class Users(
        val _id: String?,
        val name: String?,
        val phone: String?,
        val organisations: List<Organisation?>?
    ) : Parcelable

    /** A membership of the user in an organisation. */
    @Parcelize
    data class Organisation(val orgId: String?, val active: Boolean?, val isSelfRegistered: Boolean?) : Parcelable
}
