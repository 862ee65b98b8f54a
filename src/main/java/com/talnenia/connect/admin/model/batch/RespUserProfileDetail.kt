package com.talnenia.connect.admin.model.batch

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A user's profile as an admin sees it. */
@Parcelize
data class RespUserProfileDetail(
    val id: String?,
    val name: String?,
    val phone: String?,
    val extras: Extras?
) : Parcelable
