/*
 * Forwards an admin's batch, student, faculty, pending-request and messaging calls to UserService,
 * each with utils.token first and the body unchanged. Nothing is cached, combined or retried, and
 * every method returns the api's Single as it is, so subscribing, threading and error handling are
 * left to the caller. utils.token is read each time a method is called, so a changed token applies
 * to later calls but not to a Single already built.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqAddFaculty
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.model.batch.ReqAdminFacultyUpdate
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqBatchUpdate
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.ReqChangeStudentPassword
import com.talnenia.connect.admin.model.batch.ReqCloneBatch
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.model.batch.ReqNotifyStudent
import com.talnenia.connect.admin.model.batch.ReqPendingBatches
import com.talnenia.connect.admin.model.batch.ReqPendingStudents
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateProfile
import com.talnenia.connect.admin.model.batch.ReqUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserProfileDetail
import com.talnenia.connect.admin.model.batch.RespAddBatch
import com.talnenia.connect.admin.model.batch.RespAddStudent
import com.talnenia.connect.admin.model.batch.RespApprovePendingStudents
import com.talnenia.connect.admin.model.batch.RespBatchUpdate
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.RespChangeStudentPassword
import com.talnenia.connect.admin.model.batch.RespCloneBatch
import com.talnenia.connect.admin.model.batch.RespDeleteBatch
import com.talnenia.connect.admin.model.batch.RespExcelUpload
import com.talnenia.connect.admin.model.batch.RespNotifyStudent
import com.talnenia.connect.admin.model.batch.RespPendingBatches
import com.talnenia.connect.admin.model.batch.RespRestoreBatch
import com.talnenia.connect.admin.model.batch.RespSendMessage
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespUpdateProfile
import com.talnenia.connect.admin.model.batch.RespUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.RespUserDelete
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single
import okhttp3.MultipartBody

/** Batches, their students and faculty, as an admin manages them. */
class AdminBatchRepository(private val api: UserService, private val utils: Utils) {

    /**
     * Approve, reject and restore share ReqApprovePendingStudents and RespApprovePendingStudents;
     * only the api method differs.
     */
    fun approvePendingRequest(body: ReqApprovePendingStudents): Single<RespApprovePendingStudents> = api.approvePendingRequest(utils.token, body)

    fun changeStudentPassword(body: ReqChangeStudentPassword): Single<RespChangeStudentPassword> = api.changeStudentPassword(utils.token, body)

    fun cloneBatch(body: ReqCloneBatch): Single<RespCloneBatch> = api.cloneBatch(utils.token, body)

    /**
     * Uses the event models ReqEventCreate and RespEventCreate rather than a batch body.
     */
    fun createAnnouncement(body: ReqEventCreate): Single<RespEventCreate> = api.createAnnouncement(utils.token, body)

    /**
     * Deleting and restoring a batch use separate bodies, ReqDeleteBatch and ReqRestoreBatch.
     */
    fun deleteBatch(body: ReqDeleteBatch): Single<RespDeleteBatch> = api.deleteBatch(utils.token, body)

    fun deleteUser(body: ReqUserDelete): Single<RespUserDelete> = api.deleteUser(utils.token, body)

    /**
     * Edits go through ReqBatchUpdate, while creating a batch uses registerBatch with ReqAddBatch.
     */
    fun editBatch(body: ReqBatchUpdate): Single<RespBatchUpdate> = api.editBatch(utils.token, body)

    /**
     * The V2 call has its own request and answer types and does not reuse the models of
     * getAllBatchesInOrganisation.
     */
    fun fetchAllBatchesInOrganisationV2(body: ReqBatchesInOrganisationV2): Single<RespBatchesInOrganisationV2> = api.fetchAllBatchesInOrganisationV2(utils.token, body)

    /**
     * Takes the same ReqOrgBatches as getAllBatchesInOrg but answers with a list of
     * RespFacultyBatches instead of RespOrgBatches.
     */
    fun fetchBatchesForFaculty(body: ReqOrgBatches): Single<List<RespFacultyBatches>> = api.fetchBatchesForFaculty(utils.token, body)

    /**
     * Answers with RespStudentsInBatch, the same type as getStudentsInBatch and getFacultyInBatch,
     * so the same response handling can serve all three.
     */
    fun fetchPendingOrRejectedStudents(body: ReqPendingStudents): Single<RespStudentsInBatch> = api.fetchPendingOrRejectedStudents(utils.token, body)

    /**
     * Pending requests use ReqPendingBatches and RespPendingBatches, separate from the
     * pending-students call.
     */
    fun fetchPendingRequests(body: ReqPendingBatches): Single<RespPendingBatches> = api.fetchPendingRequests(utils.token, body)

    fun fetchUserProfileDetail(body: ReqUserProfileDetail): Single<RespUserProfileDetail> = api.fetchUserProfileDetail(utils.token, body)

    /**
     * Answers with RespOrgBatches from the attendance models, though it sits among the batch
     * calls.
     */
    fun getAllBatchesInOrg(body: ReqOrgBatches): Single<RespOrgBatches> = api.getAllBatchesInOrg(utils.token, body)

    /**
     * Makes the same api call as AdminAttendanceRepository.fetchAllBatchesInOrganisation.
     */
    fun getAllBatchesInOrganisation(body: ReqBatchesInOrganisation): Single<RespBatchesInOrganisation> = api.getAllBatchesInOrganisation(utils.token, body)

    /**
     * Reuses ReqStudentsInBatch, so a batch's faculty and its students are asked for with one body
     * type.
     */
    fun getFacultyInBatch(body: ReqStudentsInBatch): Single<RespStudentsInBatch> = api.getFacultyInBatch(utils.token, body)

    /**
     * Linked courses use the enquiry models ReqFetchOrgCourses and RespFetchOrgCourses.
     */
    fun getLinkedCourses(body: ReqFetchOrgCourses): Single<RespFetchOrgCourses> = api.getLinkedCourses(utils.token, body)

    fun getStudentsInBatch(body: ReqStudentsInBatch): Single<RespStudentsInBatch> = api.getStudentsInBatch(utils.token, body)

    fun registerBatch(body: ReqAddBatch): Single<RespAddBatch> = api.registerBatch(utils.token, body)

    /**
     * Faculty registration answers with RespAddStudent, the same type as registerStudent.
     */
    fun registerFaculty(body: ReqAddFaculty): Single<RespAddStudent> = api.registerFaculty(utils.token, body)

    fun registerStudent(body: ReqAddStudent): Single<RespAddStudent> = api.registerStudent(utils.token, body)

    /**
     * Same body and answer as approvePendingRequest; the api method decides the outcome.
     */
    fun rejectPendingRequest(body: ReqApprovePendingStudents): Single<RespApprovePendingStudents> = api.rejectPendingRequest(utils.token, body)

    fun restoreBatch(body: ReqRestoreBatch): Single<RespRestoreBatch> = api.restoreBatch(utils.token, body)

    /**
     * Also uses ReqApprovePendingStudents, so one body can be sent to approve, reject or restore.
     */
    fun restorePendingRequest(body: ReqApprovePendingStudents): Single<RespApprovePendingStudents> = api.restorePendingRequest(utils.token, body)

    /**
     * Notifies one student; sendMessage below calls api.sendBatchMessage instead.
     */
    fun sendIndividualNotification(body: ReqNotifyStudent): Single<RespNotifyStudent> = api.sendIndividualNotification(utils.token, body)

    /**
     * The repository name differs from the api's: this calls api.sendBatchMessage.
     */
    fun sendMessage(body: ReqSendMessage): Single<RespSendMessage> = api.sendBatchMessage(utils.token, body)

    /**
     * Faculty and student profile updates take different bodies but share RespUpdateProfile.
     */
    fun updateFacultyProfile(body: ReqAdminFacultyUpdate): Single<RespUpdateProfile> = api.updateFacultyProfile(utils.token, body)

    /**
     * Changes a student's batches through ReqUpdateStudentBatch, separate from profile edits.
     */
    fun updateStudentBatches(body: ReqUpdateStudentBatch): Single<RespUpdateStudentBatch> = api.updateStudentBatches(utils.token, body)

    fun updateStudentProfile(body: ReqUpdateProfile): Single<RespUpdateProfile> = api.updateStudentProfile(utils.token, body)

    /**
     * Sends one multipart part to api.uploadBatchContent and answers with the shared
     * UploadResponse type.
     */
    fun uploadContent(body: MultipartBody.Part): Single<UploadResponse> = api.uploadBatchContent(utils.token, body)

    /**
     * orgId and batchId go as separate arguments beside the file part, not inside a body object.
     */
    fun uploadExcel(body: MultipartBody.Part, orgId: String, batchId: String): Single<RespExcelUpload> =
        api.uploadStudentsExcel(utils.token, body, orgId, batchId)
}
