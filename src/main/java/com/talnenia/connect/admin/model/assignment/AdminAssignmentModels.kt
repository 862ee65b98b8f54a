/*
 * Request and response bodies for the admin's assignment calls: listing a batch's assignments,
 * reading one assignment and its students' submissions, grading, creating, editing and deleting
 * assignments, unlinking files and sending reminders. Request types have nullable vars that
 * default to null, so a screen can build one empty and fill it field by field, while responses use
 * vals. The @SerializedName annotations read the JSON key _id into id. Types marked Serializable
 * can go whole into an Intent or Bundle extra.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Names the batch, within an organisation, whose assignments are listed.
 */
data class ReqShowAssignments(var batchId: String? = null, var orgId: String? = null)

/** A batch's assignments split by their dates. */
data class RespShowAssignment(
    val upcoming: List<OngoingItem?>? = null,
    val ongoing: List<OngoingItem?>? = null,
    val completed: List<OngoingItem?>? = null
) : Serializable

/**
 * The item type of all three lists in RespShowAssignment, upcoming and completed as well as
 * ongoing. Dates stay as the server's strings.
 */
data class OngoingItem(
    val assignmentId: String? = null,
    val title: String? = null,
    val description: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val marks: Double? = null
) : Serializable

/**
 * A file given by name and url; ReqStoreAssignment sends these and RespStudentAssignmentDetails
 * returns them.
 */
data class AttachementsItem(
    var name: String? = null,
    var url: String? = null,
    var createdAt: String? = null
) : Serializable

data class ReqAssignmentDetails(var assignmentId: String? = null, var orgId: String? = null)

/** A student of the assignment's batches with what they submitted (empty when nothing). */
data class RespAssignmentDetails(val user: User? = null, val submissions: List<Submission?>? = null) {
    data class User(@SerializedName("_id") val id: String? = null, val name: String? = null)

    /**
     * marks here belongs to this submission, while assignmentId is a nested object that carries
     * the assignment's own marks, not an id string.
     */
    data class Submission(
        @SerializedName("_id") val id: String? = null,
        val createdAt: String? = null,
        val marks: Double? = null,
        val remarks: String? = null,
        val evaluated: Boolean? = null,
        val assignmentId: AssignmentMarks? = null
    )

    data class AssignmentMarks(val marks: Double? = null)
}

data class ReqStudentAssignmentDetails(
    var studentId: String? = null,
    var submissionId: String? = null,
    var orgId: String? = null
)

data class RespStudentAssignmentDetails(val attachements: List<AttachementsItem>? = null)

/**
 * Grades one submission; evaluated marks it as checked alongside the marks and remarks.
 */
data class ReqEvaluateAssignment(
    var submissionId: String? = null,
    var marks: Double? = null,
    var notes: String? = null,
    var remarks: String? = null,
    var orgId: String? = null,
    var evaluated: Boolean? = null
)

data class RespEvaluateAssignment(val message: String? = null)

/**
 * Creates an assignment for the listed batch ids. The attachments are files already uploaded, each
 * given by name and url.
 */
data class ReqStoreAssignment(
    var attachements: List<AttachementsItem>? = null,
    var batches: List<String>? = null,
    var description: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var title: String? = null,
    var marks: Double? = null,
    var orgId: String? = null
)

data class RespStoreAssignment(val message: String? = null)

data class ReqDeleteAssignment(var assignmentId: String? = null, var orgId: String? = null)

data class RespDeleteAssignment(val message: String? = null)

/**
 * Detaches one file from an assignment. The file is named by the id from
 * RespFetchAssignmentDetails.Attachement.
 */
data class ReqUnlinkAttachment(var assignmentId: String? = null, var orgId: String? = null, var attachementId: String? = null)

data class RespUnlinkAttachment(val message: String? = null)

/**
 * Edits an assignment's fields and batches. It carries no attachments; those change through
 * ReqUnlinkAttachment.
 */
data class ReqAssignmentUpdate(
    var assignmentId: String? = null,
    var marks: Double? = null,
    var batches: List<String>? = null,
    var description: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var title: String? = null,
    var orgId: String? = null
)

data class RespAssignmentUpdate(val message: String? = null)

/**
 * Both ids are non-null vals, so this request must be built complete.
 */
data class ReqFetchAssignmentDetails(val assignmentId: String, val orgId: String)

/** One assignment with its batches and the files attached to it. */
data class RespFetchAssignmentDetails(
    val title: String? = null,
    val description: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val marks: Double? = null,
    val batches: List<String>? = null,
    val attachements: List<Attachement>? = null
) {
    data class Attachement(@SerializedName("_id") val id: String? = null, val name: String? = null, val url: String? = null)
}

data class ReqSendIndividualNotifications(var orgId: String? = null, var assignmentId: String? = null, var studentId: String? = null)

data class RespSendIndividualNotification(val message: String? = null)

/**
 * Like ReqSendIndividualNotifications without studentId, so it names the assignment rather than
 * one student.
 */
data class ReqSendMultipleNotification(var orgId: String? = null, var assignmentId: String? = null)

data class RespSendMultipleNotifications(val message: String? = null)
