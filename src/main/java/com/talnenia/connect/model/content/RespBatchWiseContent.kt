/*
 * Describes a batch's content folder with its file and sub-folder counts, Parcelable through
 * @Parcelize.
 */
package com.talnenia.connect.model.content

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A content folder shown to a batch: its batches and how many files and sub-folders it holds. */
@Parcelize
data class RespBatchWiseContent(
    val folderId: String? = null,
    val name: String? = null,
    val batches: List<Batche>? = null,
    val files: Int? = null,
    val subFolder: Int? = null
) : Parcelable {
    /**
     * Parcelable as well, since Parcelize must also write the batches list.
     */
    @Parcelize
    data class Batche(val _id: String? = null, val name: String? = null) : Parcelable
}
