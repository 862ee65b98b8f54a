package com.talnenia.connect.admin.model.batch

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** Profile extras of a student. */
@Parcelize
data class Extras(
    var address: String? = null,
    var fathersName: String? = null,
    var city: String? = null,
    var school: String? = null,
    var preparingFor: String? = null,
    var state: String? = null,
    var avatar: String? = null,
    var email: String? = null,
    var parentPhone: String? = null,
    var instituteName: String? = null
) : Parcelable
