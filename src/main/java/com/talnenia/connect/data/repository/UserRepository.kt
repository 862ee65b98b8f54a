/*
 * Sits between the view models and the Retrofit UserService: each method forwards its arguments to
 * one service method and returns the RxJava Single or Observable without subscribing, so nothing
 * is sent until a caller subscribes. Calls tied to the signed-in user read utils.token when the
 * method is called and pass it as the Authorization value. Log-in, OTP, verification and
 * registration calls go without it, and the forgotten-password steps use a temporary token given a
 * "Bearer " prefix here.
 */
package com.talnenia.connect.data.repository

import com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignmentReport
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.model.assignment.ReqUpdateStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignmentReport
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespStoreSubmission
import com.talnenia.connect.admin.model.assignment.RespUpdateStudentSubmission
import com.talnenia.connect.admin.model.batch.ReqChangePassword
import com.talnenia.connect.admin.model.batch.RespChangePassword
import com.talnenia.connect.data.model.analysis.OtpSuccess
import com.talnenia.connect.data.model.analysis.ReqResetPassword
import com.talnenia.connect.data.model.analysis.ReqVerifyForgotPasswordOtp
import com.talnenia.connect.data.model.analysis.RespResetPassword
import com.talnenia.connect.data.model.analysis.RespSendForgotPasswordOtp
import com.talnenia.connect.data.model.analysis.RespVerifyForgotPasswordOtp
import com.talnenia.connect.data.model.analysis.StreakDay
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.bookmark.Bookmark
import com.talnenia.connect.data.model.bookmark.BookmarkCount
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.ReqCompleteUserProfile
import com.talnenia.connect.data.model.user.RespCompleteUserProfile
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.model.user.UserAttendance
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.selfonboarding.ReqSelfRegister
import com.talnenia.connect.model.selfonboarding.ReqUpdateBatchInterest
import com.talnenia.connect.model.selfonboarding.RespSelfRegister
import com.talnenia.connect.model.selfonboarding.RespUpdateBatchInterest
import com.talnenia.connect.model.selfonboarding.RespVerifyUser
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** The user's own account: log-in, OTPs, registration, profile, bookmarks and assignments. */
class UserRepository(private val api: UserService, private val utils: Utils) {

    /**
     * No token is sent; userName, password and loginType pass through unchanged.
     */
    fun makeLoginOnServer(userName: String, password: String, loginType: String): Single<UserResponse> =
        api.makeLogin(userName, password, loginType)

    fun getOtpFromMob(number: String): Single<SuccessResponse> = api.getOtpFromMob(number)

    /**
     * The OTP and the phone it was requested for are sent together.
     */
    fun sendOtpToServer(otp: String, phone: String): Single<OtpSuccess> = api.verifyOtp(otp, phone)

    /**
     * Two separate values: utils.token identifies the user in the header, and token is the
     * device's push token sent as a query parameter.
     */
    fun sendTokenToServer(token: String): Single<SuccessResponse> = api.sendFirebaseToken(utils.token, token)

    /**
     * Token-free check of a phone number against one organisation.
     */
    fun verifyUserByPhone(phone: String, orgId: String): Single<RespVerifyUser> = api.verifyUserByPhone(phone, orgId)

    fun verifyUserByEmail(email: String, orgId: String): Single<RespVerifyUser> = api.verifyUserByEmail(email, orgId)

    fun selfRegisterStudent(body: ReqSelfRegister): Single<RespSelfRegister> = api.selfRegisterStudent(body)

    fun registerNewUserViaEmail(body: ReqSelfRegister): Single<UserResponse> = api.registerUserViaEmail(body)

    /**
     * Overload without a photo: the service sends password as a form field and the other values in
     * the query.
     */
    fun registerStudentV2(name: String, phone: String, password: String, orgId: String, batchId: String): Single<UserResponse> =
        api.registerStudentV2(name, phone, password, orgId, batchId)

    /**
     * Form fields and multipart can't share one Retrofit method, so the photo overload wraps the
     * password as a text/plain RequestBody part beside the image.
     */
    fun registerStudentV2(
        name: String, phone: String, password: String, orgId: String, image: MultipartBody.Part, batchId: String
    ): Single<UserResponse> =
        api.registerStudentV2(name, phone, RequestBody.create(MediaType.parse("text/plain"), password), orgId, batchId, image)

    /**
     * Email counterpart of the photo-less registerStudentV2, with the same split between query and
     * form field.
     */
    fun registerStudentWithEmailV2(name: String, email: String, password: String, orgId: String, batchId: String): Single<UserResponse> =
        api.registerStudentWithEmailV2(name, email, password, orgId, batchId)

    /**
     * Email counterpart of the photo overload, wrapping the password as a text/plain part in the
     * same way.
     */
    fun registerStudentWithEmailV2(
        name: String, email: String, password: String, orgId: String, image: MultipartBody.Part, batchId: String
    ): Single<UserResponse> =
        api.registerStudentWithEmailV2(name, email, RequestBody.create(MediaType.parse("text/plain"), password), orgId, batchId, image)

    /**
     * Unlike the other onboarding calls this one needs the signed-in token.
     */
    fun updateBatchInterest(batchInterest: ReqUpdateBatchInterest): Single<RespUpdateBatchInterest> =
        api.updateBatchInterest(utils.token, batchInterest)

    fun changePassword(body: ReqChangePassword): Single<RespChangePassword> = api.changePassword(utils.token, body)

    fun sendForgotPasswordOtp(cred: String, mode: String): Single<RespSendForgotPasswordOtp> =
        api.sendForgotPasswordOtp(cred, mode)

    /**
     * tempToken is a separate value from utils.token; "Bearer " is added here, so callers pass the
     * bare token.
     */
    fun verifyForgotPasswordOtp(tempToken: String, body: ReqVerifyForgotPasswordOtp): Single<RespVerifyForgotPasswordOtp> =
        api.verifyForgotPasswordOtp("Bearer $tempToken", body)

    /**
     * Uses the same prefixed temporary-token scheme as verifyForgotPasswordOtp.
     */
    fun resetPassword(tempToken: String, body: ReqResetPassword): Single<RespResetPassword> =
        api.resetPassword("Bearer $tempToken", body)

    /**
     * Only the token is sent; the profile is chosen by it alone.
     */
    fun getUserProfile(): Single<Profile> = api.getUserProfile(utils.token)

    fun getAllBookmarkCount(): Single<List<BookmarkCount>> = api.getAllBookmarkCount(utils.token)

    fun getCategoryWiseBookmarks(category: String): Single<List<Bookmark>> = api.getCategoryWiseBookmarks(utils.token, category)

    /**
     * One of two methods here that return an Observable rather than a Single; the map is sent as
     * the JSON body.
     */
    fun getUserCourses(map: HashMap<String, String>): Observable<UserCourses> = api.getUserCourses(utils.token, map)

    fun getUserSubjects(map: HashMap<String, String>): Observable<SubjectsPojo> = api.getUserSubjects(utils.token, map)

    /**
     * Values are typed Any, so one map can mix strings, numbers and nested objects in the JSON
     * body.
     */
    fun updateUserProfile(map: HashMap<String, Any>): Single<SuccessResponse> = api.updateUserProfile(utils.token, map)

    /**
     * body must be a ready-made multipart part; its field name, file name and media type come from
     * the caller.
     */
    fun uploadImage(body: MultipartBody.Part): Single<UploadResponse> = api.uploadImage(utils.token, body)

    fun getStreakData(): Single<StreakDay> = api.getStreakData(utils.token)

    /**
     * The dates are passed as the caller formats them; nothing here parses or checks them.
     */
    fun fetchStudentAttendance(startDate: String, endDate: String, batchId: String): Single<List<UserAttendance>> =
        api.fetchStudentAttendance(utils.token, startDate, endDate, batchId)

    fun completeUserProfile(body: ReqCompleteUserProfile): Single<RespCompleteUserProfile> =
        api.completeUserProfile(utils.token, body)

    fun getAllStudentAssignments(body: ReqFetchStudentAssignment): Single<RespFetchStudentAssignment> =
        api.getAllStudentAssignments(utils.token, body)

    fun storeSubmission(body: ReqStoreSubmission): Single<RespStoreSubmission> = api.storeSubmission(utils.token, body)

    fun deleteAttachmentStudent(body: ReqDeleteStudentAttachment): Single<RespDeleteStudentAttachment> =
        api.deleteAttachmentStudent(utils.token, body)

    /**
     * Same multipart shape as uploadImage, posted to user/uploadFile.
     */
    fun uploadFileToServer(body: MultipartBody.Part): Single<UploadResponse> = api.uploadFile(utils.token, body)

    fun updateStudentSubmission(body: ReqUpdateStudentSubmission): Single<RespUpdateStudentSubmission> =
        api.updateStudentSubmission(utils.token, body)

    fun fetchStudentSubmissions(body: ReqFetchStudentSubmission): Single<RespFetchStudentSubmission> =
        api.fetchStudentSubmissions(utils.token, body)

    /**
     * Sends ReqUserBatches, the request type the Call-based fetchBatchByOrgId also takes.
     */
    fun fetchBatchesInOrganisation(body: ReqUserBatches): Single<List<RespUserBatches>> =
        api.fetchBatchesInOrganisation(utils.token, body)

    fun fetchStudentAssignmentReport(report: ReqFetchStudentAssignmentReport): Single<List<RespFetchStudentAssignmentReport>> =
        api.fetchStudentAssignmentReport(utils.token, report)

    // Practice and challenges.
    fun getBatchWiseCourse(req: com.talnenia.connect.model.course.ReqBatchWiseCourse): Single<com.talnenia.connect.model.course.RespBatchWiseCourse> =
        api.getBatchWiseCourse(utils.token, req)

    /**
     * chapterId is sent as a query parameter, not in a body.
     */
    fun getSubtopics(chapterId: String): Single<com.talnenia.connect.data.model.practice.SubtopicsData> = api.getSubtopics(utils.token, chapterId)

    /**
     * The map's entries become JSON body fields; the answer is a PracticeAttemptId.
     */
    fun beginPracticeAttempt(map: HashMap<String, String>): Single<com.talnenia.connect.data.model.quiz.PracticeAttemptId> =
        api.beginPracticeAttempt(utils.token, map)

    /**
     * The value passed as attemptId reaches the server under the query key practiceAttemptId.
     */
    fun fetchPracticeQuestion(attemptId: String): Single<com.talnenia.connect.data.model.quiz.PracticeQuestion> =
        api.fetchPracticeQuestion(utils.token, attemptId)

    /**
     * The query key the service uses is subTopicId.
     */
    fun getContentForSubTopicId(subtopicId: String): Single<com.talnenia.connect.data.model.practice.ContentVideos> =
        api.getContentForSubTopicId(utils.token, subtopicId)

    /**
     * Posts to updateUserInfo, the same path as the Call-based updateUserInfo, but as a Single
     * signed with utils.token.
     */
    fun updateUserData(body: com.talnenia.connect.model.profile.ReqUpdateProfile): Single<com.talnenia.connect.model.profile.RespUpdateProfile> =
        api.updateUserData(utils.token, body)
}
