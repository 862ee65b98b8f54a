/*
 * Forwards assignment, attachment, evaluation and upload requests to UserService with utils.token
 * first and returns each api Single unchanged. The attachment request and response models come
 * from the admin main package rather than the assignment one. Uploads send a multipart part and
 * are answered by UploadResponse. No ids or results are kept between calls.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.assignment.*
import com.talnenia.connect.admin.model.main.ReqStoreAssignmentAttachments
import com.talnenia.connect.admin.model.main.ReqUpdateAssignmentAttachments
import com.talnenia.connect.admin.model.main.RespStoreAssignmentAttachments
import com.talnenia.connect.admin.model.main.RespUpdateAssignmentAttachments
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single
import okhttp3.MultipartBody

/** A batch's homework: assignments, their attachments, the submissions and their evaluation. */
class AssignmentsRepository(private val api: UserService, private val utils: Utils) {

    fun getAllAssignmentsInOrg(assReq: ReqShowAssignments): Single<RespShowAssignment> = api.getAllAssignmentsInOrg(utils.token, assReq)

    /**
     * Returns a list, whereas fetchAssignmentDetails below reaches a different api call with
     * different models and returns one object; the two are not interchangeable.
     */
    fun getAssignmentDetails(assReq: ReqAssignmentDetails): Single<List<RespAssignmentDetails>> = api.getAssignmentDetails(utils.token, assReq)

    fun getStudentAssignmentDetail(assReq: ReqStudentAssignmentDetails): Single<List<RespStudentAssignmentDetails>> =
        api.getStudentAssignmentDetail(utils.token, assReq)

    fun evaluateAssignment(assReq: ReqEvaluateAssignment): Single<RespEvaluateAssignment> = api.evaluateAssignment(utils.token, assReq)

    fun storeAssignment(assReq: ReqStoreAssignment): Single<RespStoreAssignment> = api.storeAssignment(utils.token, assReq)

    fun deleteAssignment(assReq: ReqDeleteAssignment): Single<RespDeleteAssignment> = api.deleteAssignment(utils.token, assReq)

    /**
     * Goes to api.unlinkAttachment; callers use this method's own spelling, unlinkAttchment.
     */
    fun unlinkAttchment(assReq: ReqUnlinkAttachment): Single<RespUnlinkAttachment> = api.unlinkAttachment(utils.token, assReq)

    fun updateAssignment(assReq: ReqAssignmentUpdate): Single<RespAssignmentUpdate> = api.updateAssignment(utils.token, assReq)

    fun storeAssignmentAttachments(storeAttachmentReq: ReqStoreAssignmentAttachments): Single<RespStoreAssignmentAttachments> =
        api.storeAssignmentAttachments(utils.token, storeAttachmentReq)

    fun updateAssignmentAttachments(updateAttachmentsReq: ReqUpdateAssignmentAttachments): Single<RespUpdateAssignmentAttachments> =
        api.updateAssignmentAttachments(utils.token, updateAttachmentsReq)

    fun fetchAssignmentDetails(fetchAssignmentDetailsReq: ReqFetchAssignmentDetails): Single<RespFetchAssignmentDetails> =
        api.fetchAssignmentDetails(utils.token, fetchAssignmentDetailsReq)

    /**
     * Sends one multipart part and returns UploadResponse, the same type
     * AdminContentRepository.uploadContent returns, though the api calls differ.
     */
    fun uploadImage(body: MultipartBody.Part): Single<UploadResponse> = api.uploadImage(utils.token, body)
}
