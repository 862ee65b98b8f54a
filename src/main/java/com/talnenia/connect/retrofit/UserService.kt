/*
 * Declares the server's endpoints as a Retrofit interface from which Retrofit generates the
 * implementation; every method is a POST, including plain reads. Arguments reach the server in
 * four ways: @Header values sent exactly as passed, @Query parameters appended to the URL, a @Body
 * serialized by the configured converter, and form fields or multipart parts on the few methods
 * annotated for them. A Call sends nothing until enqueued or executed, and a Single or Observable
 * nothing until subscribed. Several paths are declared twice with different parameters or return
 * types, and many request types are shared by sibling endpoints.
 */
package com.talnenia.connect.retrofit

import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.data.model.analysis.SubtopicAnalysis
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's server calls. Screens enqueue the `Call`s; repositories subscribe to the `Single`s.
 * The token argument is sent as the Authorization header.
 */
interface UserService {

    /**
     * No Authorization header: the organisation is looked up from packageName in the query plus a
     * ReqOrgId body; fetchOrgFromPkgV2 takes the same inputs and answers with RespOrgIdV2.
     */
    @POST("fetchOrgFromPkg")
    fun fetchOrgFromPkg(@Query("packageName") packageName: String, @Body org: ReqOrgId): Call<RespOrgId>

    /**
     * The HashMap is serialized as the JSON body, so its keys become field names; values typed Any
     * let one map mix strings, numbers and lists.
     */
    @POST("practice/getQuizzesbyQuizId")
    fun getQuizzesbyQuizId(@Header("Authorization") token: String, @Body map: HashMap<String, Any>): Single<QuizSingle>

    @POST("practice/getSubjectWiseAnalysis")
    fun getSubjectWiseAnalysis(@Header("Authorization") token: String, @Query("attemptId") attemptId: String): Single<List<SubjectAnalysis>>

    /**
     * Same query-only input as the other attempt analyses, but the answer is one DetailedAnalysis
     * object rather than a list.
     */
    @POST("practice/getDetailedAnalysis")
    fun getDetailedAnalysis(@Header("Authorization") token: String, @Query("attemptId") attemptId: String): Single<DetailedAnalysis>

    /**
     * Shares its Kotlin name with the body-based getChapterAnalysis in the quiz-analysis group,
     * which posts to a path without the practice/ prefix and returns a Call.
     */
    @POST("practice/getChapterAnalysis")
    fun getChapterAnalysis(@Header("Authorization") token: String, @Query("attemptId") attemptId: String): Single<List<ChapterAnalysis>>

    /**
     * Query-only like its three neighbours; the answer is a list of SubtopicAnalysis.
     */
    @POST("practice/getSubtopicAnalysis")
    fun getSubtopicAnalysis(@Header("Authorization") token: String, @Query("attemptId") attemptId: String): Single<List<SubtopicAnalysis>>

    /**
     * Starts from a free-form map body and answers with AttemptId, the same type finishAttempt
     * returns.
     */
    @POST("practice/getAttemptId")
    fun getAttemptId(@Header("Authorization") token: String, @Body map: HashMap<String, Any>): Single<AttemptId>

    /**
     * Only the attempt id is sent, as a query parameter; nothing else about the attempt travels
     * with it.
     */
    @POST("practice/finishAttempt")
    fun finishAttempt(@Header("Authorization") token: String, @Query("attemptId") attemptId: String): Single<AttemptId>

    /**
     * Responses go in a map body; the reply is a generic SuccessResponse rather than anything
     * specific to the attempt.
     */
    @POST("practice/saveResponseOnServer")
    fun saveResponseOnServer(@Header("Authorization") token: String, @Body map: HashMap<String, Any>): Single<SuccessResponse>

    // Log-in, institute choice and self-registration.
    // Passwords travel in the request body, not in the address that logs record.
    @retrofit2.http.FormUrlEncoded
    @POST("user/makeLogin")
    fun makeLogin(@Query("userName") userName: String, @retrofit2.http.Field("password") password: String, @Query("loginType") loginType: String): Single<com.talnenia.connect.data.model.analysis.UserResponse>

    /**
     * No token is sent; the phone number goes in the URL query.
     */
    @POST("user/getOtpFromMob")
    fun getOtpFromMob(@Query("phone") phone: String): Single<SuccessResponse>

    /**
     * Query-only OTP check under user/; the Call-based verifyOtp overload, which takes a token and
     * a ReqVerifyOtp body, posts to the bare verifyOtp path instead.
     */
    @POST("user/verifyOtp")
    fun verifyOtp(@Query("otp") otp: String, @Query("phone") phone: String): Single<com.talnenia.connect.data.model.analysis.OtpSuccess>

    /**
     * Carries two different tokens: the session value in the header and the push token in its own
     * query parameter.
     */
    @POST("user/sendFirebaseToken")
    fun sendFirebaseToken(@Header("Authorization") token: String, @Query("firebaseToken") firebaseToken: String): Single<SuccessResponse>

    /**
     * Token-free lookup keyed by phone and orgId, both in the query.
     */
    @POST("user/verifyUserByPhone")
    fun verifyUserByPhone(@Query("phone") phone: String, @Query("orgId") orgId: String): Single<com.talnenia.connect.model.selfonboarding.RespVerifyUser>

    /**
     * Email twin of verifyUserByPhone, with the same query-only shape and RespVerifyUser answer.
     */
    @POST("user/verifyUserByEmail")
    fun verifyUserByEmail(@Query("email") email: String, @Query("orgId") orgId: String): Single<com.talnenia.connect.model.selfonboarding.RespVerifyUser>

    /**
     * Shares ReqSelfRegister with three other registration calls; this one answers with
     * RespSelfRegister.
     */
    @POST("user/selfRegisterStudent")
    fun selfRegisterStudent(@Body body: com.talnenia.connect.model.selfonboarding.ReqSelfRegister): Single<com.talnenia.connect.model.selfonboarding.RespSelfRegister>

    /**
     * The Kotlin name is registerUserViaEmail while the path is user/registerNewUserViaEmail; it
     * answers with UserResponse, whereas the plain-path registerNewUserViaEmail returns
     * RespSelfRegister.
     */
    @POST("user/registerNewUserViaEmail")
    fun registerUserViaEmail(@Body body: com.talnenia.connect.model.selfonboarding.ReqSelfRegister): Single<com.talnenia.connect.data.model.analysis.UserResponse>

    /**
     * Form-encoded overload: password is the only form field, while name, phone, orgId and batchId
     * stay in the query; the multipart overload below posts to this same path.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("user/registerStudentV2")
    fun registerStudentV2(@Query("name") name: String, @Query("phone") phone: String, @retrofit2.http.Field("password") password: String, @Query("orgId") orgId: String, @Query("batchId") batchId: String): Single<com.talnenia.connect.data.model.analysis.UserResponse>

    /**
     * Retrofit won't let one method be both form-encoded and multipart, so the photo variant sends
     * password as a named RequestBody part beside the unnamed file part.
     */
    @retrofit2.http.Multipart
    @POST("user/registerStudentV2")
    fun registerStudentV2(@Query("name") name: String, @Query("phone") phone: String, @retrofit2.http.Part("password") password: okhttp3.RequestBody, @Query("orgId") orgId: String, @Query("batchId") batchId: String, @retrofit2.http.Part file: okhttp3.MultipartBody.Part): Single<com.talnenia.connect.data.model.analysis.UserResponse>

    /**
     * Email counterpart of the form-encoded registerStudentV2, splitting values between query and
     * form field the same way.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("user/registerStudentWithEmailV2")
    fun registerStudentWithEmailV2(@Query("name") name: String, @Query("email") email: String, @retrofit2.http.Field("password") password: String, @Query("orgId") orgId: String, @Query("batchId") batchId: String): Single<com.talnenia.connect.data.model.analysis.UserResponse>

    @retrofit2.http.Multipart
    @POST("user/registerStudentWithEmailV2")
    fun registerStudentWithEmailV2(@Query("name") name: String, @Query("email") email: String, @retrofit2.http.Part("password") password: okhttp3.RequestBody, @Query("orgId") orgId: String, @Query("batchId") batchId: String, @retrofit2.http.Part file: okhttp3.MultipartBody.Part): Single<com.talnenia.connect.data.model.analysis.UserResponse>

    /**
     * Unlike its self-registration neighbours this call needs the signed-in token in the header.
     */
    @POST("user/updateBatchInterest")
    fun updateBatchInterest(@Header("Authorization") token: String, @Body body: com.talnenia.connect.model.selfonboarding.ReqUpdateBatchInterest): Single<com.talnenia.connect.model.selfonboarding.RespUpdateBatchInterest>

    /**
     * The token picks whose password changes; ReqChangePassword carries the values.
     */
    @POST("user/changePassword")
    fun changePassword(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqChangePassword): Single<com.talnenia.connect.admin.model.batch.RespChangePassword>

    /**
     * Token-free; cred and mode both travel in the query string.
     */
    @POST("user/sendForgotPasswordOtp")
    fun sendForgotPasswordOtp(@Query("cred") cred: String, @Query("mode") mode: String): Single<com.talnenia.connect.data.model.analysis.RespSendForgotPasswordOtp>

    /**
     * The header holds a temporary value rather than the session token; UserRepository adds the
     * "Bearer " prefix before calling.
     */
    @POST("user/verifyForgotPasswordOtp")
    fun verifyForgotPasswordOtp(@Header("Authorization") tempToken: String, @Body body: com.talnenia.connect.data.model.analysis.ReqVerifyForgotPasswordOtp): Single<com.talnenia.connect.data.model.analysis.RespVerifyForgotPasswordOtp>

    /**
     * Authorized by the same kind of Bearer-prefixed temporary value as verifyForgotPasswordOtp.
     */
    @POST("user/resetPassword")
    fun resetPassword(@Header("Authorization") tempToken: String, @Body body: com.talnenia.connect.data.model.analysis.ReqResetPassword): Single<com.talnenia.connect.data.model.analysis.RespResetPassword>

    /**
     * Nothing but the token is sent: no query parameters and no body.
     */
    @POST("user/getUserProfile")
    fun getUserProfile(@Header("Authorization") token: String): Single<com.talnenia.connect.data.model.user.Profile>

    /**
     * Token-only call answering with a list of BookmarkCount.
     */
    @POST("user/getAllBookmarkCount")
    fun getAllBookmarkCount(@Header("Authorization") token: String): Single<List<com.talnenia.connect.data.model.bookmark.BookmarkCount>>

    /**
     * category is a query parameter and the answer is a flat list.
     */
    @POST("user/getCategoryWiseBookmarks")
    fun getCategoryWiseBookmarks(@Header("Authorization") token: String, @Query("category") category: String): Single<List<com.talnenia.connect.data.model.bookmark.Bookmark>>

    /**
     * Declared as an Observable; Retrofit's RxJava adapter emits the one response and then
     * completes, much as a Single would.
     */
    @POST("user/getUserCourses")
    fun getUserCourses(@Header("Authorization") token: String, @Body map: HashMap<String, String>): io.reactivex.Observable<com.talnenia.connect.data.model.courses.UserCourses>

    /**
     * Second Observable-returning call; the string map is sent as the JSON body.
     */
    @POST("user/getUserSubjects")
    fun getUserSubjects(@Header("Authorization") token: String, @Body map: HashMap<String, String>): io.reactivex.Observable<com.talnenia.connect.data.model.courses.SubjectsPojo>

    /**
     * A Map<String, Any> body lets callers send any mix of value types; the reply is only a
     * SuccessResponse.
     */
    @POST("user/updateUserProfile")
    fun updateUserProfile(@Header("Authorization") token: String, @Body map: HashMap<String, Any>): Single<SuccessResponse>

    /**
     * Multipart with one unnamed part, so the MultipartBody.Part supplies its own field name and
     * content type.
     */
    @retrofit2.http.Multipart
    @POST("user/uploadImage")
    fun uploadImage(@Header("Authorization") token: String, @retrofit2.http.Part file: okhttp3.MultipartBody.Part): Single<com.talnenia.connect.data.model.analysis.UploadResponse>

    /**
     * Token-only call with a single StreakDay answer.
     */
    @POST("user/getStreakData")
    fun getStreakData(@Header("Authorization") token: String): Single<com.talnenia.connect.data.model.analysis.StreakDay>

    /**
     * The date range and batch are query strings sent as given; no format is enforced at this
     * layer.
     */
    @POST("user/fetchStudentAttendance")
    fun fetchStudentAttendance(@Header("Authorization") token: String, @Query("startDate") startDate: String, @Query("endDate") endDate: String, @Query("batchId") batchId: String): Single<List<com.talnenia.connect.data.model.user.UserAttendance>>

    /**
     * Sends a typed ReqCompleteUserProfile rather than the free-form map used by
     * updateUserProfile.
     */
    @POST("user/completeUserProfile")
    fun completeUserProfile(@Header("Authorization") token: String, @Body body: com.talnenia.connect.data.model.user.ReqCompleteUserProfile): Single<com.talnenia.connect.data.model.user.RespCompleteUserProfile>

    /**
     * The filter goes in a typed body and the answer is a single object, not a list.
     */
    @POST("user/getAllStudentAssignments")
    fun getAllStudentAssignments(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment): Single<com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment>

    /**
     * Typed-body write answered with RespStoreSubmission.
     */
    @POST("user/storeSubmission")
    fun storeSubmission(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqStoreSubmission): Single<com.talnenia.connect.admin.model.assignment.RespStoreSubmission>

    /**
     * Removal request in a typed body, answered with RespDeleteStudentAttachment.
     */
    @POST("user/deleteAttachmentStudent")
    fun deleteAttachmentStudent(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment): Single<com.talnenia.connect.admin.model.assignment.RespDeleteStudentAttachment>

    /**
     * Same multipart shape as uploadImage but posted to user/uploadFile; both answer with
     * UploadResponse.
     */
    @retrofit2.http.Multipart
    @POST("user/uploadFile")
    fun uploadFile(@Header("Authorization") token: String, @retrofit2.http.Part file: okhttp3.MultipartBody.Part): Single<com.talnenia.connect.data.model.analysis.UploadResponse>

    /**
     * Typed-body update answered with RespUpdateStudentSubmission.
     */
    @POST("user/updateStudentSubmission")
    fun updateStudentSubmission(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqUpdateStudentSubmission): Single<com.talnenia.connect.admin.model.assignment.RespUpdateStudentSubmission>

    /**
     * A read that still posts a typed body, as every endpoint here uses POST.
     */
    @POST("user/fetchStudentSubmissions")
    fun fetchStudentSubmissions(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission): Single<com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission>

    /**
     * Single-based sibling of fetchBatchByOrgId: both send ReqUserBatches and get a list of
     * RespUserBatches, but this one posts under user/.
     */
    @POST("user/fetchBatchesInOrganisation")
    fun fetchBatchesInOrganisation(@Header("Authorization") token: String, @Body body: com.talnenia.connect.model.batch.ReqUserBatches): Single<List<com.talnenia.connect.model.batch.RespUserBatches>>

    /**
     * Answers with a list of report rows rather than one object.
     */
    @POST("user/fetchStudentAssignmentReport")
    fun fetchStudentAssignmentReport(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignmentReport): Single<List<com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignmentReport>>

    /**
     * No token; the Call posts a ReqOrgBatches body to the bare fetchOrgBatches path.
     */
    @POST("fetchOrgBatches")
    fun fetchOrgBatches(@Body req: com.talnenia.connect.model.selfonboarding.ReqOrgBatches): Call<com.talnenia.connect.model.selfonboarding.RespOrgBatches>

    /**
     * Call-based; the token header and a ReqMulipleOrgDevice body are its only inputs.
     */
    @POST("multipleOrgDevice")
    fun multipleOrgDevice(@Header("Authorization") token: String, @Body reqpyMulipleOrgDevice: com.talnenia.connect.model.profile.ReqMulipleOrgDevice): Call<com.talnenia.connect.model.profile.RespMultipleOrgDevice>

    /**
     * Returns a Call, so the caller chooses between enqueue and execute.
     */
    @POST("fetchUserRights")
    fun fetchUserRights(@Header("Authorization") token: String, @Body reqUserRights: com.talnenia.connect.model.userrights.ReqUserRights): Call<com.talnenia.connect.model.userrights.RespUserRights>

    /**
     * Writes the cart from a ReqStoreCart body and returns a Call.
     */
    @POST("storeCart")
    fun storeCart(@Header("Authorization") token: String, @Body reqStoreCart: com.talnenia.connect.model.market.ReqStoreCart): Call<com.talnenia.connect.model.market.RespStoreCart>


    // Admin home, store, search and support.
    @POST("admin/fetchAdminDashboardProgress")
    fun fetchAdminDashboardProgress(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.main.ReqAdminDashboardProgress): Single<com.talnenia.connect.admin.model.main.RespAdminDashboardProgress>

    /**
     * Answers with a list of RespTutorPayment.
     */
    @POST("admin/fetchTutorPayment")
    fun fetchTutorPayment(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.main.ReqTutorPayment): Single<List<com.talnenia.connect.admin.model.main.RespTutorPayment>>

    /**
     * Returns RespStudentFeeInit, the same response type as studentPaymentInit, although its
     * request is ReqTutorFeeInit.
     */
    @POST("admin/tutorPaymentInit")
    fun tutorPaymentInit(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.main.ReqTutorFeeInit): Call<com.talnenia.connect.model.fees.RespStudentFeeInit>

    /**
     * Single-based lookup taking a ReqCsmDetails body.
     */
    @POST("admin/fetchCsmDetails")
    fun fetchCsmDetails(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.csm.ReqCsmDetails): Single<com.talnenia.connect.admin.model.csm.RespCsmDetails>

    /**
     * Typed request answered with RespSendPushNotification.
     */
    @POST("admin/sendPushNotificationForCart")
    fun sendPushNotificationForCart(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.main.ReqSendPushNotification): Single<com.talnenia.connect.admin.model.main.RespSendPushNotification>

    /**
     * One of two last-week summary calls, each with its own request and response types.
     */
    @POST("admin/fetchLastWeekRevenueAmount")
    fun fetchLastWeekRevenueAmount(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.main.ReqFetchLastWeekRevenueAmount): Single<com.talnenia.connect.admin.model.main.RespFetchLastWeekRevenueAmount>

    /**
     * Product counterpart of fetchLastWeekRevenueAmount.
     */
    @POST("admin/fetchLastWeekProductSold")
    fun fetchLastWeekProductSold(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.main.ReqFetchLastWeekProductSold): Single<com.talnenia.connect.admin.model.main.RespFetchLastWeekProductSold>

    /**
     * Chart data requested through ReqDateWiseRevenue.
     */
    @POST("admin/fetchDateWiseDataForChart")
    fun fetchDateWiseDataForChart(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.main.ReqDateWiseRevenue): Single<com.talnenia.connect.admin.model.main.RespDateWiseRevenue>

    /**
     * all is a Boolean query parameter, written into the URL as true or false, next to a typed
     * body.
     */
    @POST("admin/fetchProductPurchaseTotals")
    fun fetchProductPurchaseTotals(@Header("Authorization") token: String, @Query("all") all: Boolean, @Body body: com.talnenia.connect.admin.model.main.ReqFetchProductPurchaseTotals): Single<com.talnenia.connect.admin.model.main.RespFetchProductPurchaseTotals>

    /**
     * Same Boolean all query plus typed body as fetchProductPurchaseTotals.
     */
    @POST("admin/fetchTransactionHistory")
    fun fetchTransactionHistory(@Header("Authorization") token: String, @Query("all") all: Boolean, @Body body: com.talnenia.connect.admin.model.main.ReqFetchStudentTransactionHistory): Single<com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory>

    /**
     * First of five calls sharing ReqFetchTotalRevenue as their body; the period is chosen by the
     * dateRange query string.
     */
    @POST("admin/fetchTotalRevenue")
    fun fetchTotalRevenue(@Header("Authorization") token: String, @Query("dateRange") dateRange: String, @Body body: com.talnenia.connect.admin.model.revenue.ReqFetchTotalRevenue): Single<com.talnenia.connect.admin.model.revenue.RespFetchTotalRevenue>

    /**
     * Same body and dateRange query as fetchTotalRevenue, answered with RespRevenueFromStudent.
     */
    @POST("admin/fetchRevenueFromStudent")
    fun fetchRevenueFromStudent(@Header("Authorization") token: String, @Query("dateRange") dateRange: String, @Body body: com.talnenia.connect.admin.model.revenue.ReqFetchTotalRevenue): Single<com.talnenia.connect.admin.model.revenue.RespRevenueFromStudent>

    /**
     * Third ReqFetchTotalRevenue call; the answer type is RespPendingStudentsFees.
     */
    @POST("admin/fetchTotalPendingRevenue")
    fun fetchTotalPendingRevenue(@Header("Authorization") token: String, @Query("dateRange") dateRange: String, @Body body: com.talnenia.connect.admin.model.revenue.ReqFetchTotalRevenue): Single<com.talnenia.connect.admin.model.revenue.RespPendingStudentsFees>

    /**
     * Swaps dateRange for a dataFormat query while keeping the shared ReqFetchTotalRevenue body.
     */
    @POST("admin/fetchChartwiseRevenue")
    fun fetchChartwiseRevenue(@Header("Authorization") token: String, @Query("dataFormat") dataFormat: String, @Body body: com.talnenia.connect.admin.model.revenue.ReqFetchTotalRevenue): Single<com.talnenia.connect.admin.model.revenue.RespChartWiseRevenue>

    /**
     * Last of the ReqFetchTotalRevenue group, again with dateRange in the query.
     */
    @POST("admin/fetchStudentFeesTransaction")
    fun fetchStudentFeesTransaction(@Header("Authorization") token: String, @Query("dateRange") dateRange: String, @Body body: com.talnenia.connect.admin.model.revenue.ReqFetchTotalRevenue): Single<com.talnenia.connect.admin.model.revenue.RespStudentFeesTransaction>

    /**
     * orgId is the only input apart from the token and goes in the query.
     */
    @POST("admin/fetchReceivedNotifications")
    fun fetchReceivedNotifications(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<List<com.talnenia.connect.admin.model.notification.RespReceivedNotification>>

    /**
     * Checking and sending admin feedback use separate request and response types.
     */
    @POST("admin/checkAdminFeedback")
    fun checkAdminFeedback(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.feedback.ReqCheckAdminFeedback): Single<com.talnenia.connect.admin.model.feedback.RespCheckAdminFeedback>

    /**
     * Sends feedback from a ReqAdminFeedback body.
     */
    @POST("admin/sendAdminFeedback")
    fun sendAdminFeedback(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.feedback.ReqAdminFeedback): Single<com.talnenia.connect.admin.model.feedback.RespAdminFeedback>

    /**
     * Call-based store listing for admins from a ReqAdminProducts body.
     */
    @POST("getAdminStore")
    fun getAdminStore(@Header("Authorization") token: String, @Body reqAdminProducts: com.talnenia.connect.admin.model.store.ReqAdminProducts): Call<com.talnenia.connect.admin.model.store.RespAdminProducts>

    /**
     * Answers with a list, unlike recommendProducts, which returns one RespRecommendProducts.
     */
    @POST("getRecommendedProducts")
    fun getRecommendedProducts(@Header("Authorization") token: String, @Body reqRecommendedProducts: com.talnenia.connect.admin.model.store.ReqRecommendedProducts): Call<List<com.talnenia.connect.admin.model.store.RespRecommendedProducts>>

    /**
     * The body parameter is named user but is a ReqRecommendProducts; only its type matters to the
     * converter.
     */
    @POST("recommendProducts")
    fun recommendProducts(@Header("Authorization") token: String, @Body user: com.talnenia.connect.admin.model.store.ReqRecommendProducts): Call<com.talnenia.connect.admin.model.store.RespRecommendProducts>

    /**
     * As with recommendProducts the parameter is named user; ReqDeleteProduct is what gets
     * serialized.
     */
    @POST("deleteStoreProduct")
    fun deleteStoreProduct(@Header("Authorization") token: String, @Body user: com.talnenia.connect.admin.model.store.ReqDeleteProduct): Call<com.talnenia.connect.admin.model.store.RespDeleteProduct>

    /**
     * Call-based start of an admin store transaction.
     */
    @POST("adminStoreTransactionInit")
    fun adminStoreTransactionInit(@Header("Authorization") token: String, @Body reqAdminStoreInit: com.talnenia.connect.admin.model.store.ReqAdminStoreInit): Call<com.talnenia.connect.admin.model.store.RespAdminStoreInit>

    // Store: adding a product, buying a live-class licence.
    @POST("addStoreProduct")
    fun addStoreProduct(@Header("Authorization") token: String, @Body req: com.talnenia.connect.admin.model.store.ReqAddStoreProduct): Call<com.talnenia.connect.admin.model.store.RespAddStoreProduct>

    /**
     * Call-based licence purchase start from a ReqInitLicensePurchase body.
     */
    @POST("initLicensePurchase")
    fun initLicensePurchase(@Header("Authorization") token: String, @Body req: com.talnenia.connect.admin.model.zoom.ReqInitLicensePurchase): Call<com.talnenia.connect.admin.model.zoom.RespInitLicensePurchase>

    /**
     * The search text goes in the name query while the body, ReqStudentDetailByPh, is shared with
     * the phone and roll searches.
     */
    @POST("fetchStudentDetailByName")
    fun fetchStudentDetailByName(@Header("Authorization") token: String, @Query("name") name: String, @Body body: com.talnenia.connect.admin.model.search.ReqStudentDetailByPh): Call<List<com.talnenia.connect.admin.model.search.RespStudentDetailsByName>>

    /**
     * Phone search: ph in the query, with the same body and list answer as the name search.
     */
    @POST("fetchStudentDetailByPh")
    fun fetchStudentDetailByPh(@Header("Authorization") token: String, @Query("ph") ph: String, @Body body: com.talnenia.connect.admin.model.search.ReqStudentDetailByPh): Call<List<com.talnenia.connect.admin.model.search.RespStudentDetailsByName>>

    /**
     * Roll search, third of the trio sharing the body and the RespStudentDetailsByName list.
     */
    @POST("fetchStudentDetailByRoll")
    fun fetchStudentDetailByRoll(@Header("Authorization") token: String, @Query("roll") roll: String, @Body body: com.talnenia.connect.admin.model.search.ReqStudentDetailByPh): Call<List<com.talnenia.connect.admin.model.search.RespStudentDetailsByName>>

    /**
     * Reuses store types: ReqRecommendedProducts as body and RespAddStoreProduct as answer.
     */
    @POST("expireUserTokenApi")
    fun expireUserTokenApi(@Header("Authorization") token: String, @Body reqList: com.talnenia.connect.admin.model.store.ReqRecommendedProducts): Call<com.talnenia.connect.admin.model.store.RespAddStoreProduct>


    // Admin fees and revenue.
    @POST("admin/fees/allStudentFees")
    fun getAllStudentFees(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqAllStudentFee): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespAllStudentFees>

    /**
     * ReqPendingFees is the type PendingPaymentStatFragment builds from the org id and its
     * "pending" or "defaulters" mode string.
     */
    @POST("admin/fees/pendingStudentFees")
    fun getPendingStudentFees(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqPendingFees): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespPendingFees>

    /**
     * ReqPendingFeesTotal is built there from the same two values, so list and total match.
     */
    @POST("admin/fees/totalPendingFee")
    fun fetchTotalPendingFee(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqPendingFeesTotal): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespPendingFeesTotal>

    /**
     * Shares ReqStudentFeesActions and RespStudentFeesActions with deleteStudentFees.
     */
    @POST("admin/fees/notifyStudentFee")
    fun notifyStudentFees(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqStudentFeesActions): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespStudentFeesActions>

    /**
     * Same request and response types as notifyStudentFees; only the path decides the action.
     */
    @POST("admin/fees/deleteStudentFee")
    fun deleteStudentFees(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqStudentFeesActions): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespStudentFeesActions>

    /**
     * Typed request for changing the date, answered with RespModifyFeesDate.
     */
    @POST("admin/fees/modifyStudentFeeDate")
    fun modifyStudentFeeDate(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqModifyFeesDate): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespModifyFeesDate>

    /**
     * dateRange in the query plus a ReqFeeRevenue body; fetchCustomTotalRevenue returns the same
     * RespFeeRevenue for explicit dates.
     */
    @POST("admin/fees/stats/totalRevenue")
    fun fetchTotalFeeRevenue(@Header("Authorization") token: String, @Query("dateRange") dateRange: String, @Body body: com.talnenia.connect.admin.model.fees.ReqFeeRevenue): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespFeeRevenue>

    /**
     * dateRange version of the transaction list; fetchCustomStudentFeeTransactions returns the
     * same type for a start and end.
     */
    @POST("admin/fees/stats/transactions")
    fun fetchStudentFeeTransactions(@Header("Authorization") token: String, @Query("dateRange") dateRange: String, @Body body: com.talnenia.connect.admin.model.fees.ReqStudentFeeTransactions): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespStudentFeeTransactions>

    /**
     * No body: start and end are query strings, and nothing beyond the token identifies the
     * organisation.
     */
    @POST("admin/fees/stats/customTotalRevenue")
    fun fetchCustomTotalRevenue(@Header("Authorization") token: String, @Query("start") start: String, @Query("end") end: String): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespFeeRevenue>

    /**
     * Query-only start and end, like fetchCustomTotalRevenue.
     */
    @POST("admin/fees/stats/customTransactions")
    fun fetchCustomStudentFeeTransactions(@Header("Authorization") token: String, @Query("start") start: String, @Query("end") end: String): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespStudentFeeTransactions>

    /**
     * Call-based report fetch from ReqCollectedFeeReport.
     */
    @POST("getFeeReport")
    fun getFeeReport(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.download.ReqCollectedFeeReport): Call<com.talnenia.connect.admin.model.download.RespCollectedFeeReport>

    /**
     * Shares its path with getCustomRevenueMetrics; this overload sends a filter query, the other
     * start and end, and neither has a body.
     */
    @POST("admin/revenue/metrics")
    fun getFilterRevenueMetrics(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Query("filter") filter: String): io.reactivex.Single<com.talnenia.connect.admin.model.revenue.RespRevenueMetrics>

    /**
     * Custom-range overload of the metrics path; filter is simply absent from its query.
     */
    @POST("admin/revenue/metrics")
    fun getCustomRevenueMetrics(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Query("start") start: String, @Query("end") end: String): io.reactivex.Single<com.talnenia.connect.admin.model.revenue.RespRevenueMetrics>

    /**
     * Filter overload of the products path; every input is in the query.
     */
    @POST("admin/revenue/products")
    fun getFilterRevenueProducts(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Query("filter") filter: String): io.reactivex.Single<com.talnenia.connect.admin.model.revenue.RespRevenueProducts>

    /**
     * start and end overload of the products path.
     */
    @POST("admin/revenue/products")
    fun getCustomRevenueProducts(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Query("start") start: String, @Query("end") end: String): io.reactivex.Single<com.talnenia.connect.admin.model.revenue.RespRevenueProducts>

    /**
     * productId, orgId and filter all travel in the query.
     */
    @POST("admin/revenue/productInfo")
    fun getFilterRevenueProductInfo(@Header("Authorization") token: String, @Query("productId") productId: String, @Query("orgId") orgId: String, @Query("filter") filter: String): io.reactivex.Single<com.talnenia.connect.admin.model.revenue.RespRevenueProductInfo>

    /**
     * start and end overload of productInfo, keeping productId and orgId.
     */
    @POST("admin/revenue/productInfo")
    fun getCustomRevenueProductInfo(@Header("Authorization") token: String, @Query("productId") productId: String, @Query("orgId") orgId: String, @Query("start") start: String, @Query("end") end: String): io.reactivex.Single<com.talnenia.connect.admin.model.revenue.RespRevenueProductInfo>

    /**
     * orgId-only query call returning RespRevenueTop.
     */
    @POST("admin/revenue/top")
    fun getTopRevenueInfo(@Header("Authorization") token: String, @Query("orgId") orgId: String): io.reactivex.Single<com.talnenia.connect.admin.model.revenue.RespRevenueTop>

    /**
     * Takes the feedashboard ReqFetchTotalRevenue, a different class from the revenue package's
     * type of the same simple name.
     */
    @POST("admin/fees/dashboard/totalRevenue")
    fun getTotalFeeRevenue(@Header("Authorization") token: String, @Query("dateRange") dateRange: String, @Body body: com.talnenia.connect.admin.model.feedashboard.ReqFetchTotalRevenue): io.reactivex.Single<com.talnenia.connect.admin.model.feedashboard.RespFetchTotalRevenue>

    /**
     * dateRange query plus typed body, like the other dashboard calls.
     */
    @POST("admin/fees/dashboard/pendingFees")
    fun getPendingFees(@Header("Authorization") token: String, @Query("dateRange") dateRange: String, @Body body: com.talnenia.connect.admin.model.feedashboard.ReqFetchPendingFees): io.reactivex.Single<com.talnenia.connect.admin.model.feedashboard.RespFetchPendingFees>

    /**
     * Uses the same dateRange query as the dashboard figures it sits beside.
     */
    @POST("admin/fees/dashboard/notifyPendingStudents")
    fun notifyPendingFeeStudents(@Header("Authorization") token: String, @Query("dateRange") dateRange: String, @Body body: com.talnenia.connect.admin.model.feedashboard.ReqNotifyPendingFeeStudents): io.reactivex.Single<com.talnenia.connect.admin.model.feedashboard.RespNotifyPendingFeeStudents>

    /**
     * pageLimit is an Int query parameter written into the URL as its decimal string.
     */
    @POST("admin/fees/dashboard/transactions")
    fun getFeeTransactions(@Header("Authorization") token: String, @Query("dateRange") dateRange: String, @Query("pageLimit") pageLimit: Int, @Body body: com.talnenia.connect.admin.model.feedashboard.ReqFetchFeeTransactions): io.reactivex.Single<com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions>

    /**
     * Call-based receipt fetch from ReqFeeReceipt.
     */
    @POST("fetchFeeReceipt")
    fun fetchFeeReceipt(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.feedashboard.ReqFeeReceipt): Call<com.talnenia.connect.admin.model.feedashboard.RespFeeReceipt>

    /**
     * Chart call keyed by dataFormat rather than dateRange.
     */
    @POST("admin/fees/dashboard/chart")
    fun getFeeTransactionChart(@Header("Authorization") token: String, @Query("dataFormat") dataFormat: String, @Body body: com.talnenia.connect.admin.model.feedashboard.ReqFetchFeeTransChart): io.reactivex.Single<com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransChart>

    // Admin batches, students, devices and fees.

    @POST("admin/batch/approvePending")
    fun approvePendingRequest(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespApprovePendingStudents>

    /**
     * Admin-side change of a student's password, separate from the user's own changePassword.
     */
    @POST("admin/batch/changeStudentPassword")
    fun changeStudentPassword(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqChangeStudentPassword): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespChangeStudentPassword>

    /**
     * Typed ReqCloneBatch body answered with RespCloneBatch.
     */
    @POST("admin/batch/cloneBatch")
    fun cloneBatch(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqCloneBatch): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespCloneBatch>

    /**
     * Shares ReqEventCreate and RespEventCreate with createEvent under admin/events.
     */
    @POST("admin/batch/createAnnouncement")
    fun createAnnouncement(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.event.ReqEventCreate): io.reactivex.Single<com.talnenia.connect.admin.model.event.RespEventCreate>

    /**
     * ReqDeleteBatch holds a list of ids; AdminDeleteConfirmationFragment builds it with a single
     * one.
     */
    @POST("admin/batch/deleteBatch")
    fun deleteBatch(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqDeleteBatch): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespDeleteBatch>

    /**
     * Typed ReqUserDelete body.
     */
    @POST("admin/batch/deleteUser")
    fun deleteUser(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqUserDelete): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespUserDelete>

    /**
     * Typed ReqBatchUpdate body answered with RespBatchUpdate.
     */
    @POST("admin/batch/editBatch")
    fun editBatch(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqBatchUpdate): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespBatchUpdate>

    /**
     * V2 path with its own request and response types, separate from getAllBatchesInOrganisation.
     */
    @POST("admin/batch/batchesInOrganisationV2")
    fun fetchAllBatchesInOrganisationV2(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisationV2): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2>

    /**
     * Shares ReqOrgBatches with getAllBatchesInOrg but answers with a list of RespFacultyBatches.
     */
    @POST("admin/batch/facultyBatches")
    fun fetchBatchesForFaculty(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.attendance.ReqOrgBatches): io.reactivex.Single<List<com.talnenia.connect.model.RespFacultyBatches>>

    /**
     * Answers with RespStudentsInBatch, the same type as getStudentsInBatch and getFacultyInBatch.
     */
    @POST("admin/batch/pendingStudents")
    fun fetchPendingOrRejectedStudents(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqPendingStudents): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespStudentsInBatch>

    /**
     * Typed ReqPendingBatches body.
     */
    @POST("admin/batch/pendingRequests")
    fun fetchPendingRequests(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqPendingBatches): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespPendingBatches>

    /**
     * Typed ReqUserProfileDetail body.
     */
    @POST("admin/batch/userProfileDetail")
    fun fetchUserProfileDetail(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqUserProfileDetail): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespUserProfileDetail>

    /**
     * Sends the same ReqOrgBatches as fetchBatchesForFaculty but returns one RespOrgBatches
     * object.
     */
    @POST("admin/batch/orgBatches")
    fun getAllBatchesInOrg(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.attendance.ReqOrgBatches): io.reactivex.Single<com.talnenia.connect.admin.model.attendance.RespOrgBatches>

    /**
     * Non-V2 counterpart of fetchAllBatchesInOrganisationV2.
     */
    @POST("admin/batch/batchesInOrganisation")
    fun getAllBatchesInOrganisation(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation>

    /**
     * Shares ReqStudentsInBatch and RespStudentsInBatch with getStudentsInBatch; only the path
     * differs.
     */
    @POST("admin/batch/facultyInBatch")
    fun getFacultyInBatch(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqStudentsInBatch): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespStudentsInBatch>

    /**
     * Request and response come from the enquiry package.
     */
    @POST("admin/batch/linkedCourses")
    fun getLinkedCourses(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses): io.reactivex.Single<com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses>

    /**
     * Same types as getFacultyInBatch.
     */
    @POST("admin/batch/studentsInBatch")
    fun getStudentsInBatch(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqStudentsInBatch): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespStudentsInBatch>

    /**
     * Typed ReqAddBatch body.
     */
    @POST("admin/batch/registerBatch")
    fun registerBatch(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqAddBatch): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespAddBatch>

    /**
     * Answers with RespAddStudent, the same type registerStudent returns.
     */
    @POST("admin/batch/registerFaculty")
    fun registerFaculty(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqAddFaculty): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespAddStudent>

    /**
     * Typed ReqAddStudent body answered with RespAddStudent.
     */
    @POST("admin/batch/registerStudent")
    fun registerStudent(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqAddStudent): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespAddStudent>

    /**
     * ReqApprovePendingStudents is shared by approve, reject and restore; the path alone picks the
     * action.
     */
    @POST("admin/batch/rejectPending")
    fun rejectPendingRequest(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespApprovePendingStudents>

    /**
     * Typed ReqRestoreBatch body.
     */
    @POST("admin/batch/restoreBatch")
    fun restoreBatch(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqRestoreBatch): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespRestoreBatch>

    /**
     * Third user of ReqApprovePendingStudents and RespApprovePendingStudents.
     */
    @POST("admin/batch/restorePending")
    fun restorePendingRequest(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespApprovePendingStudents>

    /**
     * Typed ReqNotifyStudent body.
     */
    @POST("admin/batch/notifyStudent")
    fun sendIndividualNotification(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqNotifyStudent): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespNotifyStudent>

    /**
     * Typed ReqSendMessage body.
     */
    @POST("admin/batch/sendMessage")
    fun sendBatchMessage(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqSendMessage): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespSendMessage>

    /**
     * Answers with RespUpdateProfile, shared with updateStudentProfile.
     */
    @POST("admin/batch/updateFacultyProfile")
    fun updateFacultyProfile(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqAdminFacultyUpdate): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespUpdateProfile>

    /**
     * Typed ReqUpdateStudentBatch body.
     */
    @POST("admin/batch/updateStudentBatches")
    fun updateStudentBatches(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqUpdateStudentBatch): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespUpdateStudentBatch>

    /**
     * Shares RespUpdateProfile with updateFacultyProfile.
     */
    @POST("admin/batch/updateStudentProfile")
    fun updateStudentProfile(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.batch.ReqUpdateProfile): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespUpdateProfile>

    /**
     * Typed ReqAccountApproval body.
     */
    @POST("admin/fees/accountApproval")
    fun accountApproval(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqAccountApproval): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespAccountApproval>

    /**
     * Typed ReqAddBankAccount body.
     */
    @POST("admin/fees/addBankAccount")
    fun addBankAccount(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqAddBankAccount): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespAddBankAccount>

    /**
     * Typed ReqBankAccountValidity body.
     */
    @POST("admin/fees/bankAccountValidity")
    fun bankAccountValidity(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqBankAccountValidity): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespBankAccountValidity>

    /**
     * Typed ReqDeleteStudentFees body.
     */
    @POST("admin/fees/deleteStudentInstallment")
    fun deleteStudentInstallment(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqDeleteStudentFees): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespDeleteStudentFees>

    /**
     * Answers with a list of RespIndividualFees.
     */
    @POST("admin/fees/individualFees")
    fun getIndividualFeesDetails(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqIndividualFees): io.reactivex.Single<List<com.talnenia.connect.admin.model.fees.RespIndividualFees>>

    /**
     * Typed ReqStoreBatchFees body.
     */
    @POST("admin/fees/storeBatchInstallment")
    fun storeBatchInstallment(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqStoreBatchFees): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespStoreBatchFees>

    /**
     * Typed ReqStoreStudentInstallment body.
     */
    @POST("admin/fees/storeStudentInstallment")
    fun storeStudentInstallment(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqStoreStudentInstallment): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespStoreStudentInstallment>

    /**
     * Typed ReqUpdateIndividualStudent body.
     */
    @POST("admin/fees/updateStudentInstallment")
    fun updateStudentInstallment(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.fees.ReqUpdateIndividualStudent): io.reactivex.Single<com.talnenia.connect.admin.model.fees.RespUpdateIndividualStudent>

    @POST("admin/batch/uploadContent")
    @retrofit2.http.Multipart
    fun uploadBatchContent(@Header("Authorization") token: String, @retrofit2.http.Part file: okhttp3.MultipartBody.Part): io.reactivex.Single<com.talnenia.connect.data.model.analysis.UploadResponse>

    /**
     * Multipart file plus orgId and batchId in the query string, answered with RespExcelUpload.
     */
    @POST("admin/batch/uploadExcel")
    @retrofit2.http.Multipart
    fun uploadStudentsExcel(@Header("Authorization") token: String, @retrofit2.http.Part file: okhttp3.MultipartBody.Part, @Query("orgId") orgId: String, @Query("batchId") batchId: String): io.reactivex.Single<com.talnenia.connect.admin.model.batch.RespExcelUpload>

    /**
     * orgId query only.
     */
    @POST("admin/device/orgLimit")
    fun fetchOrgDeviceLimit(@Header("Authorization") token: String, @Query("orgId") orgId: String): io.reactivex.Single<com.talnenia.connect.devicelock.model.RespOrgDeviceLimit>

    /**
     * Typed ReqUpdateDeviceLimit body.
     */
    @POST("admin/device/updateOrgLimit")
    fun updateOrgDeviceLimit(@Header("Authorization") token: String, @Body body: com.talnenia.connect.devicelock.model.ReqUpdateDeviceLimit): io.reactivex.Single<com.talnenia.connect.devicelock.model.RespUpdateDeviceLimit>

    /**
     * The list's element type is nullable, so entries may be null and callers must allow for that.
     */
    @POST("admin/device/userDevices")
    fun fetchUserDevices(@Header("Authorization") token: String, @Query("userId") userId: String): io.reactivex.Single<List<com.talnenia.connect.devicelock.model.ResponseItem?>>

    /**
     * batchId query only, answered with a list.
     */
    @POST("admin/device/batchDevices")
    fun fetchBatchDevices(@Header("Authorization") token: String, @Query("batchId") batchId: String): io.reactivex.Single<List<com.talnenia.connect.devicelock.model.RespAllDevices>>

    /**
     * Typed ReqRemoveDevice body.
     */
    @POST("admin/device/remove")
    fun removeUserDevice(@Header("Authorization") token: String, @Body body: com.talnenia.connect.devicelock.model.ReqRemoveDevice): io.reactivex.Single<com.talnenia.connect.devicelock.model.RespRemoveDevice>

    // Student home, dashboard, profile hub and records.
    @POST("getDashboardDetails")
    fun getDashboardDetails(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.ReqDasboardDetails): Call<com.talnenia.connect.model.RespDashboardDetails>

    /**
     * Call-based fetch from ReqFetchProfile.
     */
    @POST("fetchProfileDetails")
    fun fetchProfileDetails(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.profile.ReqFetchProfile): Call<com.talnenia.connect.model.profile.RespFetchprofile>

    /**
     * Token-only Call returning an ArrayList.
     */
    @POST("fetchWebChart")
    fun fetchWebChart(@Header("Authorization") token: String): Call<ArrayList<com.talnenia.connect.model.stats.webchartstats.RespWebChart>>

    /**
     * Token-only Call returning a List.
     */
    @POST("fetchWebChartValues")
    fun fetchWebChartValues(@Header("Authorization") token: String): Call<List<com.talnenia.connect.model.stats.webchartstats.RespWebChartStats>>

    /**
     * Token-only Call returning a List.
     */
    @POST("fetchCombinedChartData")
    fun fetchCombinedChartData(@Header("Authorization") token: String): Call<List<com.talnenia.connect.model.stats.combinedchart.RespCombinedChart>>

    /**
     * Call-based fetch from ReqMyLeave, answered with a list.
     */
    @POST("fetchMyLeaveRequest")
    fun fetchMyLeaveRequest(@Header("Authorization") token: String, @Body leave: com.talnenia.connect.model.leave.ReqMyLeave): Call<List<com.talnenia.connect.model.leave.RespMyLeave>>

    /**
     * The response type is nullable, so a successful call may still yield a null body.
     */
    @POST("requestLeave")
    fun requestLeave(@Header("Authorization") token: String, @Body body: com.talnenia.connect.model.leave.ReqRequestLeave): Call<com.talnenia.connect.model.leave.RespRequestLeave?>

    /**
     * Call-based fetch from ReqFetchUserComplains.
     */
    @POST("fetchUserComplains")
    fun fetchUserComplains(@Header("Authorization") token: String, @Body request: com.talnenia.connect.model.complain.ReqFetchUserComplains): Call<com.talnenia.connect.model.complain.RespFetchUserComplains>

    /**
     * Call-based write from ReqStoreComplain.
     */
    @POST("storeComplain")
    fun storeComplain(@Header("Authorization") token: String, @Body complain: com.talnenia.connect.model.complain.ReqStoreComplain): Call<com.talnenia.connect.model.complain.RespStoreComplain>

    /**
     * Call-based twin of user/fetchBatchesInOrganisation, with the same request and answer types.
     */
    @POST("fetchBatchByOrgId")
    fun fetchBatchByOrgId(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.batch.ReqUserBatches): Call<List<com.talnenia.connect.model.batch.RespUserBatches>>

    /**
     * user/ path with a string map body, answered with a list.
     */
    @POST("user/getAnnouncement")
    fun getAnnouncement(@Header("Authorization") token: String, @Body map: HashMap<String, String>): Single<List<com.talnenia.connect.data.model.announcement.Announcement>>

    /**
     * orgId query only, answered with a list.
     */
    @POST("user/getEvents")
    fun getEvents(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<List<com.talnenia.connect.model.events.RespEvents>>

    // Quizzes, attempts and the daily dose.
    @POST("user/getBatchesForUser")
    fun getBatchesForUser(@Header("Authorization") token: String, @Body hashMap: HashMap<String, String>): Single<com.talnenia.connect.data.model.user.BatchesPojo>

    /**
     * String map body answered with QuizzesPojo.
     */
    @POST("user/getQuizzesForBatch")
    fun getQuizzesForBatch(@Header("Authorization") token: String, @Body hashMap: HashMap<String, String>): Single<com.talnenia.connect.data.model.quiz.QuizzesPojo>

    /**
     * Only orgId is sent, in the query.
     */
    @POST("user/storeStreak")
    fun storeStreakOnServer(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<com.talnenia.connect.data.model.analysis.StreakResponse>

    /**
     * Kotlin name differs from the Call-based getAttemptList, which posts to getAttemptList
     * without the user/ prefix.
     */
    @POST("user/getAttemptList")
    fun getAttemptListForQuiz(@Header("Authorization") token: String, @Query("quizId") quizId: String): Single<List<com.talnenia.connect.data.model.archive.ArchiveAttempt>>

    /**
     * Call-based status fetch from ReqQuizStatus.
     */
    @POST("getQuizStatus")
    fun getQuizStatus(@Header("Authorization") token: String, @Body reqQuizStatus: com.talnenia.connect.model.quizmodel.ReqQuizStatus): Call<com.talnenia.connect.model.quizmodel.RespQuizStatus>

    /**
     * Answers with a list of RespResumeQuiz.
     */
    @POST("getResumeAttemptResponse")
    fun getResumeAttemptResponse(@Header("Authorization") token: String, @Body reqResumeQuiz: com.talnenia.connect.model.quizmodel.ReqResumeQuiz): Call<List<com.talnenia.connect.model.RespResumeQuiz>>

    /**
     * Also posted to by fetchQuestionSet, which reads the answer as a QuestionSet.
     */
    @POST("fetchQuizQuestions")
    fun fetchQuizQuestions(@Header("Authorization") token: String, @Body reqData: com.talnenia.connect.model.quiz.ReqQuizQuestion): Call<com.talnenia.connect.model.quiz.RespQuizQuestions>

    /**
     * Call-based write from ReqStoreQuizAnswer.
     */
    @POST("storeQuizAnswer")
    fun storeQuizAnswer(@Header("Authorization") token: String, @Body reqStoreQuizAnswer: com.talnenia.connect.model.quiz.ReqStoreQuizAnswer): Call<com.talnenia.connect.model.quiz.RespStoreQuizAnswer>

    /**
     * The body parameter is named reqStoreQuizAnswer but its type is ReqFinishQuiz.
     */
    @POST("finishQuiz")
    fun finishQuiz(@Header("Authorization") token: String, @Body reqStoreQuizAnswer: com.talnenia.connect.model.quiz.ReqFinishQuiz): Call<com.talnenia.connect.model.quiz.RespFinishQuiz>

    /**
     * Call-based write from ReqFlagQuestion.
     */
    @POST("flagQuestions")
    fun flagQuestions(@Header("Authorization") token: String, @Body reqFlagQuestion: com.talnenia.connect.model.flagquestion.ReqFlagQuestion): Call<com.talnenia.connect.model.flagquestion.RespFlagQuestion>

    /**
     * Shares its path name with user/getAttemptList only in part; this one posts to the bare path.
     */
    @POST("getAttemptList")
    fun getAttemptList(@Header("Authorization") token: String, @Body getlist: com.talnenia.connect.model.quizmodel.ReqAttempts): Call<List<com.talnenia.connect.model.quizmodel.RespAttempList>>

    /**
     * Token-only Call returning a list.
     */
    @POST("fetchDailyActivity")
    fun fetchDailyActivity(@Header("Authorization") token: String): Call<List<com.talnenia.connect.model.qod.RespDailyActivity>>

    /**
     * Call-based fetch from ReqQod.
     */
    @POST("fetchQod")
    fun fetchQod(@Header("Authorization") token: String, @Body reqQod: com.talnenia.connect.model.qod.ReqQod): Call<com.talnenia.connect.model.qod.RespQod>

    /**
     * Nullable response type, so a successful call may carry no body.
     */
    @POST("fetchQuestionOfDay")
    fun fetchQuestionOfDay(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.qod.ReqQuestionOfDay): Call<com.talnenia.connect.model.qod.RespQuestionOfDay?>

    /**
     * Call-based fetch from ReqConceptOfDay.
     */
    @POST("fetchConceptOfDay")
    fun fetchConceptOfDay(@Header("Authorization") token: String, @Body reqConceptOfDay: com.talnenia.connect.model.qod.ReqConceptOfDay): Call<com.talnenia.connect.model.qod.RespConceptOfDay>

    /**
     * Call-based write from ReqStoreDailyActivity.
     */
    @POST("storeDailyActivity")
    fun storeDailyActivity(@Header("Authorization") token: String, @Body reqStoreDailyActivity: com.talnenia.connect.model.qod.ReqStoreDailyActivity): Call<com.talnenia.connect.model.qod.RespStoreDailyActivity>

    // Payments.
    @POST("fetchStudentFeesDetails")
    fun fetchStudentFeesDetails(@Header("Authorization") token: String, @Body feeDetailsRequest: com.talnenia.connect.model.fees.ReqStudentFees): Call<List<com.talnenia.connect.model.fees.RespStudentFees>>

    /**
     * Returns RespStudentFeeInit, the same type as tutorPaymentInit.
     */
    @POST("studentPaymentInit")
    fun studentPaymentInit(@Header("Authorization") token: String, @Body request: com.talnenia.connect.model.fees.ReqStudentfeeInit): Call<com.talnenia.connect.model.fees.RespStudentFeeInit>

    /**
     * orgId query only, answered with a list.
     */
    @POST("fetchSubscriptionPackages")
    fun fetchSubscriptionPackages(@Header("Authorization") token: String, @Query("orgId") orgId: String): Call<List<com.talnenia.connect.model.payment.RespSubscriptionPkg>>

    /**
     * Init and callback use paired ReqTransaction and RespTransaction types.
     */
    @POST("getTransactionInit")
    fun getTransactionInit(@Header("Authorization") token: String, @Body request: com.talnenia.connect.model.payment.ReqTransactionInit): Call<com.talnenia.connect.model.payment.RespTransactionInit>

    /**
     * Callback half of the getTransactionInit pair.
     */
    @POST("getTransactionCallback")
    fun getTransactionCallback(@Header("Authorization") token: String, @Body regtrans: com.talnenia.connect.model.payment.ReqTransactionCallback): Call<com.talnenia.connect.model.payment.RespTransactionCallback>

    /**
     * Request and response come from the admin payment package.
     */
    @POST("lectureTransactionCallback")
    fun lectureTransactionCallback(@Header("Authorization") token: String, @Body req: com.talnenia.connect.admin.model.payment.ReqTutorCallback): Call<com.talnenia.connect.admin.model.payment.RespTutorCallback>

    /**
     * Init half of the public gateway pair.
     */
    @POST("initPublicPaymentGateway")
    fun initPublicPaymentGateway(@Header("Authorization") token: String, @Body newTrans: com.talnenia.connect.model.payment.ReqInitPublicPaymentGateway): Call<com.talnenia.connect.model.payment.RespInitPublicPaymentGateway>

    /**
     * Callback half of the public gateway pair.
     */
    @POST("callbackPublicPaymentGateway")
    fun callbackPublicPaymentGateway(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.payment.ReqCallbackPublicPaymentGateway): Call<com.talnenia.connect.model.payment.RespCallbackPublicPaymentGateway>

    // Admin attendance, content and video lectures.
    @POST("admin/attendance/fetchBatchAttendance")
    fun fetchBatchAttendance(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance): io.reactivex.Single<List<com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance>>

    /**
     * Typed ReqStoreBatchAttendance body.
     */
    @POST("admin/attendance/storeBatchAttendance")
    fun storeBatchAttendance(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance): io.reactivex.Single<com.talnenia.connect.admin.model.attendance.RespStoreBatchAttendance>

    /**
     * Typed ReqUpdateBatchAttendance body.
     */
    @POST("admin/attendance/updateBatchAttendance")
    fun updateBatchAttendance(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance): io.reactivex.Single<com.talnenia.connect.admin.model.attendance.RespUpdateBatchAttendance>

    /**
     * Answers with a list of RespFetchVideoBatch.
     */
    @POST("admin/content/videoClasses")
    fun getVideoBatch(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqFetchVideoBatch): io.reactivex.Single<List<com.talnenia.connect.admin.model.content.RespFetchVideoBatch>>

    /**
     * Posts to admin/content/videoSections under this name; ReqVideoDetails and RespVideoDetails
     * are also used by fetchVideoDetails.
     */
    @POST("admin/content/videoSections")
    fun getEncryptedVideoDetails(@Header("Authorization") token: String, @Body body: com.talnenia.connect.model.liveclasses.ReqVideoDetails): io.reactivex.Single<List<com.talnenia.connect.model.liveclasses.RespVideoDetails>>

    /**
     * Answers with a list of RespLecturesList.
     */
    @POST("admin/content/videoLectures")
    fun getVideoLecturesV2(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqLecturesList): io.reactivex.Single<List<com.talnenia.connect.admin.model.content.RespLecturesList>>

    /**
     * Typed ReqCreateVideoClass body.
     */
    @POST("admin/content/addVideoClass")
    fun addVideoClass(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqCreateVideoClass): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespCreateVideoClass>

    /**
     * Typed ReqUpdateVideoClass body.
     */
    @POST("admin/content/updateVideoClass")
    fun updateVideoClass(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqUpdateVideoClass): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespUpdateVideoClass>

    /**
     * Typed ReqDeleteClass body.
     */
    @POST("admin/content/deleteVideoClass")
    fun deleteVideoClass(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqDeleteClass): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespDeleteClass>

    /**
     * Typed ReqCreateVideoSection body.
     */
    @POST("admin/content/addVideoSection")
    fun addVideoSection(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqCreateVideoSection): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespCreateVideoSection>

    /**
     * Typed ReqUpdateVideoSection body.
     */
    @POST("admin/content/updateVideoSection")
    fun updateVideoSection(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqUpdateVideoSection): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespUpdateVideoSection>

    /**
     * Typed ReqDeleteSection body.
     */
    @POST("admin/content/deleteVideoSection")
    fun deleteVideoSection(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqDeleteSection): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespDeleteSection>

    /**
     * Typed ReqAddLecture body.
     */
    @POST("admin/content/addVideoLecture")
    fun addVideoLecture(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqAddLecture): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespAddLecture>

    /**
     * Typed ReqUpdateLecture body.
     */
    @POST("admin/content/updateVideoLecture")
    fun updateVideoLecture(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqUpdateLecture): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespUpdateLecture>

    /**
     * Typed ReqLectureDelete body.
     */
    @POST("admin/content/deleteVideoLecture")
    fun deleteVideoLecture(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqLectureDelete): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespLectureDelete>

    /**
     * The list elements are RespFetchLectureLogNew.
     */
    @POST("admin/content/lectureLog")
    fun fetchLectureLog(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqFetchLectureLog): io.reactivex.Single<List<com.talnenia.connect.admin.model.content.RespFetchLectureLogNew>>

    /**
     * Same ReqBatchWiseContent and RespBatchWiseContent as the Call-based fetchContentFolders.
     */
    @POST("admin/content/batchFolders")
    fun getContentFolders(@Header("Authorization") token: String, @Body body: com.talnenia.connect.model.content.ReqBatchWiseContent): io.reactivex.Single<List<com.talnenia.connect.model.content.RespBatchWiseContent>>

    /**
     * Typed ReqStoreFolder body.
     */
    @POST("admin/content/storeFolder")
    fun storeContentFolder(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqStoreFolder): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespStoreFolder>

    /**
     * Typed ReqFolderUpdate body.
     */
    @POST("admin/content/updateFolder")
    fun updateContentFolder(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqFolderUpdate): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespFolderUpdate>

    /**
     * Typed ReqFolderDelete body.
     */
    @POST("admin/content/deleteFolder")
    fun deleteContentFolder(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqFolderDelete): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespFolderDelete>

    /**
     * Folder and sub-folder content share ReqFolderWiseContent and the list answer; only the path
     * differs.
     */
    @POST("admin/content/folderContent")
    fun fetchFolderWiseContent(@Header("Authorization") token: String, @Body body: com.talnenia.connect.model.content.ReqFolderWiseContent): io.reactivex.Single<List<com.talnenia.connect.model.content.RespFolderWiseContent>>

    /**
     * Same types as fetchFolderWiseContent.
     */
    @POST("admin/content/subFolderContent")
    fun fetchSubFolderContent(@Header("Authorization") token: String, @Body body: com.talnenia.connect.model.content.ReqFolderWiseContent): io.reactivex.Single<List<com.talnenia.connect.model.content.RespFolderWiseContent>>

    /**
     * Typed ReqStoreFile body.
     */
    @POST("admin/content/storeFile")
    fun storeContentFile(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqStoreFile): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespStoreFile>

    /**
     * Typed ReqEditFileName body.
     */
    @POST("admin/content/editFileName")
    fun editContentFileName(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqEditFileName): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespEditFileName>

    /**
     * Typed ReqContentFileDelete body.
     */
    @POST("admin/content/deleteFile")
    fun deleteContentFile(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqContentFileDelete): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespContentFileDelete>

    /**
     * Typed ReqAddSubFolder body.
     */
    @POST("admin/content/addSubFolder")
    fun addContentSubFolder(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqAddSubFolder): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespAddSubFolder>

    /**
     * Typed ReqEditSubFolder body.
     */
    @POST("admin/content/editSubFolder")
    fun editContentSubFolder(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqEditSubFolder): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespEditSubFolder>

    /**
     * Typed ReqDeleteSubFolder body.
     */
    @POST("admin/content/deleteSubFolder")
    fun deleteContentSubFolder(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqDeleteSubFolder): io.reactivex.Single<com.talnenia.connect.admin.model.content.RespDeleteSubFolder>

    /**
     * Multipart upload answered with UploadResponse, like the other upload calls.
     */
    @POST("admin/content/uploadContent")
    @retrofit2.http.Multipart
    fun uploadContentFile(@Header("Authorization") token: String, @retrofit2.http.Part file: okhttp3.MultipartBody.Part): io.reactivex.Single<com.talnenia.connect.data.model.analysis.UploadResponse>

    /**
     * Same packageName query and ReqOrgId body as fetchOrgFromPkg, answered with RespOrgIdV2; no
     * token.
     */
    @POST("fetchOrgFromPkgV2")
    fun fetchOrgFromPkgV2(@Query("packageName") packageName: String, @Body reqOrgId: com.talnenia.connect.model.selfonboarding.ReqOrgId): Call<com.talnenia.connect.model.selfonboarding.RespOrgIdV2>

    /**
     * Token-free Call registering from ReqSelfRegister, answered with UserResponse.
     */
    @POST("registerNewUserV2")
    fun registerNewUserV2(@Body newInst: com.talnenia.connect.model.selfonboarding.ReqSelfRegister): Call<com.talnenia.connect.data.model.analysis.UserResponse>

    /**
     * Named after its path, unlike registerUserViaEmail; this one is a Call returning
     * RespSelfRegister.
     */
    @POST("registerNewUserViaEmail")
    fun registerNewUserViaEmail(@Body newInst: com.talnenia.connect.model.selfonboarding.ReqSelfRegister): Call<com.talnenia.connect.model.selfonboarding.RespSelfRegister>

    /**
     * Overload of verifyOtp: token header and ReqVerifyOtp body, posted to the bare verifyOtp
     * path.
     */
    @POST("verifyOtp")
    fun verifyOtp(@Header("Authorization") token: String, @Body verifyOtp: com.talnenia.connect.model.selfonboarding.ReqVerifyOtp): Call<com.talnenia.connect.model.selfonboarding.RespVerifyOtp>

    // Practice and challenges.
    @POST("user/getBatchWiseCourse")
    fun getBatchWiseCourse(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.course.ReqBatchWiseCourse): io.reactivex.Single<com.talnenia.connect.model.course.RespBatchWiseCourse>

    /**
     * chapterId goes in the query string.
     */
    @POST("user/getSubtopics")
    fun getSubtopics(@Header("Authorization") token: String, @Query("chapterId") chapterId: String): io.reactivex.Single<com.talnenia.connect.data.model.practice.SubtopicsData>

    /**
     * Map body; the answer is PracticeAttemptId, a type distinct from the quiz AttemptId.
     */
    @POST("user/beginPracticeAttempt")
    fun beginPracticeAttempt(@Header("Authorization") token: String, @Body map: HashMap<String, String>): io.reactivex.Single<com.talnenia.connect.data.model.quiz.PracticeAttemptId>

    /**
     * The Kotlin parameter is attemptId but the query key sent is practiceAttemptId.
     */
    @POST("user/fetchPracticeQuestion")
    fun fetchPracticeQuestion(@Header("Authorization") token: String, @Query("practiceAttemptId") attemptId: String): io.reactivex.Single<com.talnenia.connect.data.model.quiz.PracticeQuestion>

    /**
     * The query key is subTopicId while the parameter is subtopicId.
     */
    @POST("user/getContentForSubTopicId")
    fun getContentForSubTopicId(@Header("Authorization") token: String, @Query("subTopicId") subtopicId: String): io.reactivex.Single<com.talnenia.connect.data.model.practice.ContentVideos>

    /**
     * Call-based fetch from ReqChapter.
     */
    @POST("getChapter")
    fun getChapter(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.practice.chapter.ReqChapter): Call<com.talnenia.connect.model.practice.chapter.RespChapter>

    /**
     * Call-based fetch from ReqSubtopic.
     */
    @POST("getSubtopic")
    fun getSubtopic(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.practice.subtopic.ReqSubtopic): Call<com.talnenia.connect.model.practice.subtopic.RespSubTopic>

    /**
     * Call-based write from ReqFeedback.
     */
    @POST("postFeedback")
    fun postFeedback(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.feedback.ReqFeedback): Call<com.talnenia.connect.model.feedback.RespFeedback>

    /**
     * Call-based fetch from ReqMyFollowers.
     */
    @POST("getFollowersList")
    fun getFollowersList(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.follow.ReqMyFollowers): Call<com.talnenia.connect.model.follow.RespMyFollowers>

    /**
     * Nullable response type, so a successful call may carry no body.
     */
    @POST("storeChallenge")
    fun storeChallenge(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.follow.ReqStoreChallenge): Call<com.talnenia.connect.model.follow.RespStoreChallenge?>

    /**
     * Call-based start from ReqInitializeChallenge.
     */
    @POST("initChallenge")
    fun initChallenge(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.follow.ReqInitializeChallenge): Call<com.talnenia.connect.model.follow.RespInitializeChallenge>

    /**
     * Call-based fetch from ReqChallengeDetails.
     */
    @POST("getPracticeQuestions")
    fun getPracticeQuestions(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.practice.ReqChallengeDetails): Call<com.talnenia.connect.model.practice.RespChallengeDetails>

    /**
     * Call-based write from ReqStoreChallengeAnswer.
     */
    @POST("setChallengeAnswers")
    fun setChallengeAnswers(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.practice.ReqStoreChallengeAnswer): Call<com.talnenia.connect.model.practice.RespStoreChallengeAnswer>

    /**
     * Answers with a list of RespFetchChallenges.
     */
    @POST("fetchMyChallenges")
    fun fetchMyChallenges(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.practice.ReqFetchChallenges): Call<List<com.talnenia.connect.model.practice.RespFetchChallenges>>

    /**
     * Call-based fetch from ReqChallangeCompare.
     */
    @POST("getChallengeComparison")
    fun getChallengeComparison(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.practice.ReqChallangeCompare): Call<com.talnenia.connect.model.practice.RespChallengeCompare>

    // Profile, statistics, scores and followers.
    @POST("updateUserInfo")
    fun updateUserInfo(@Header("Authorization") token: String, @Body updateProfile: com.talnenia.connect.model.profile.ReqUpdateProfile): Call<com.talnenia.connect.model.profile.RespUpdateProfile>

    /**
     * Nullable ResponseMessage, so a successful call may carry no body.
     */
    @POST("updateEmailAndPhone")
    fun updateEmailAndPhone(@Header("Authorization") token: String, @Body password: com.talnenia.connect.model.profile.ReqModifyEmailPassword): Call<com.talnenia.connect.model.ResponseMessage?>

    /**
     * Call-based fetch from ReqMyFollower.
     */
    @POST("getFollowUsers")
    fun getFollowUsers(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.follow.ReqMyFollower): Call<com.talnenia.connect.model.follow.RespMyFollower>

    /**
     * Call-based fetch from ReqMyFollowing.
     */
    @POST("getFollowingUsers")
    fun getFollowingUsers(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.follow.ReqMyFollowing): Call<com.talnenia.connect.model.follow.RespMyFollowing>

    /**
     * Call-based fetch from ReqPending.
     */
    @POST("getPendingUser")
    fun getPendingUser(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.follow.ReqPending): Call<com.talnenia.connect.model.follow.RespPending>

    /**
     * Call-based write from ReqAccept.
     */
    @POST("acceptUser")
    fun acceptUser(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.follow.ReqAccept): Call<com.talnenia.connect.model.follow.RespAccept>

    /**
     * Answers with a list of RespUserSearch.
     */
    @POST("searchUser")
    fun searchUser(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.friends.ReqUserSearch): Call<List<com.talnenia.connect.model.friends.RespUserSearch>>

    /**
     * Shares ReqFollowUser and ResponseMessage with unfollowUser; only the path differs.
     */
    @POST("followUser")
    fun followUser(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.friends.ReqFollowUser): Call<com.talnenia.connect.model.ResponseMessage>

    /**
     * Same types as followUser.
     */
    @POST("unfollowUser")
    fun unfollowUser(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.friends.ReqFollowUser): Call<com.talnenia.connect.model.ResponseMessage>

    /**
     * Call-based fetch from ReqOtherUser.
     */
    @POST("fetchOtherUserData")
    fun fetchOtherUserData(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.otheruser.ReqOtherUser): Call<com.talnenia.connect.model.otheruser.RespOtherUser>

    /**
     * The response type is Any, so callers receive the converter's generic form and must convert
     * it themselves.
     */
    @POST("getQuizList")
    fun getQuizList(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.score.ReqQuizList): Call<Any>

    /**
     * Also returns Call<Any>, untyped like getQuizList.
     */
    @POST("getQuizDetailsList")
    fun getQuizDetailsList(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.score.ReqQuizScoreList): Call<Any>

    /**
     * Also returns Call<Any>.
     */
    @POST("fetchPracticeScore")
    fun fetchPracticeScore(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.practice.ReqPracticeScore): Call<Any>

    // Study content, old papers and homework.
    @POST("fetchContentFolders")
    fun fetchContentFolders(@Header("Authorization") token: String, @Body request: com.talnenia.connect.model.content.ReqBatchWiseContent): Call<List<com.talnenia.connect.model.content.RespBatchWiseContent>>

    /**
     * Answers with a list of RespFetchVideos.
     */
    @POST("fetchVideos")
    fun fetchVideos(@Header("Authorization") token: String, @Body request: com.talnenia.connect.model.content.ReqFetchVideos): Call<List<com.talnenia.connect.model.content.RespFetchVideos>>

    /**
     * Call-based counterpart, in request and answer types, of getEncryptedVideoDetails.
     */
    @POST("fetchVideoDetails")
    fun fetchVideoDetails(@Header("Authorization") token: String, @Body request: com.talnenia.connect.model.liveclasses.ReqVideoDetails): Call<List<com.talnenia.connect.model.liveclasses.RespVideoDetails>>

    /**
     * sort is an Int query next to the typed body; the request type is the same one the admin
     * folder calls use.
     */
    @POST("user/folderContent")
    fun fetchStudentFolderContent(@Header("Authorization") token: String, @Body body: com.talnenia.connect.model.content.ReqFolderWiseContent, @Query("sort") sort: Int): Single<List<com.talnenia.connect.model.content.RespFolderWiseContent>>

    /**
     * orgId query only, answered with a list.
     */
    @POST("user/getOldPapers")
    fun getOldPapers(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<List<com.talnenia.connect.model.oldpapers.OldPaper>>

    // Doubts.
    @POST("user/doubts/subjects")
    fun getDoubtSubjects(@Header("Authorization") token: String, @retrofit2.http.QueryMap params: HashMap<String, String>, @Query("orgId") orgId: String): Single<List<com.talnenia.connect.data.model.courses.AllSubjects>>

    /**
     * Every map entry becomes a query parameter; the token is the only header.
     */
    @POST("user/doubts/chapters")
    fun getDoubtChapters(@Header("Authorization") token: String, @retrofit2.http.QueryMap map: HashMap<String, String>): Single<com.talnenia.connect.data.model.analysis.ChapterResponse>

    /**
     * Multipart upload answered with UploadResponse.
     */
    @retrofit2.http.Multipart
    @POST("user/doubts/uploadImage")
    fun uploadDoubtImage(@Header("Authorization") token: String, @retrofit2.http.Part file: okhttp3.MultipartBody.Part): Single<com.talnenia.connect.data.model.analysis.UploadResponse>

    /**
     * String map body answered with DoubtsResponse.
     */
    @POST("user/doubts/post")
    fun postDoubt(@Header("Authorization") token: String, @Body map: HashMap<String, String>): Single<com.talnenia.connect.data.model.doubts.DoubtsResponse>

    /**
     * The QueryMap and the explicit orgId are both appended, so an orgId key inside the map would
     * be sent as well, not replaced.
     */
    @POST("user/doubts/bySubject")
    fun getAllDoubtsBySubject(@Header("Authorization") token: String, @retrofit2.http.QueryMap params: HashMap<String, String>, @Query("orgId") orgId: String): Single<com.talnenia.connect.data.model.doubts.DoubtsPojo>

    /**
     * type is an Int query alongside the map and orgId.
     */
    @POST("user/doubts/sorted")
    fun getAllDoubtsSorted(@Header("Authorization") token: String, @retrofit2.http.QueryMap params: HashMap<String, String>, @Query("type") type: Int, @Query("orgId") orgId: String): Single<com.talnenia.connect.data.model.doubts.DoubtsPojo>

    /**
     * Token-only call; no parameters choose whose doubts.
     */
    @POST("user/doubts/mine")
    fun getMyDoubts(@Header("Authorization") token: String): Single<com.talnenia.connect.data.model.doubts.DoubtsPojo>

    /**
     * The doubt is selected entirely by the map's query parameters.
     */
    @POST("user/doubts/detail")
    fun getParticularDoubtDetail(@Header("Authorization") token: String, @retrofit2.http.QueryMap params: HashMap<String, String>): Single<com.talnenia.connect.data.model.doubts.ParticularDoubt>

    /**
     * String map body answered with a SuccessResponse.
     */
    @POST("user/doubts/answer")
    fun postAnswerToDoubt(@Header("Authorization") token: String, @Body map: HashMap<String, String>): Single<SuccessResponse>

    /**
     * String map body answered with a SuccessResponse, like postAnswerToDoubt.
     */
    @POST("user/doubts/bookmark")
    fun storeDoubtBookmark(@Header("Authorization") token: String, @Body params: HashMap<String, String>): Single<SuccessResponse>

    /**
     * Typed ReqAllDoubts body answered with RespAllDoubts.
     */
    @POST("admin/doubts/all")
    fun getAdminDoubts(@Header("Authorization") token: String, @Body doubtReq: com.talnenia.connect.admin.model.doubts.ReqAllDoubts): Single<com.talnenia.connect.admin.model.doubts.RespAllDoubts>

    /**
     * Answers with FilterItem, the type FilterBottomSheet's lists pass to onSubjectSelected and
     * onChapterSelected.
     */
    @POST("admin/doubts/subjects")
    fun getAdminDoubtSubjects(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<List<com.talnenia.connect.admin.model.doubts.FilterItem>>

    /**
     * Call-based; value is an Int query beside the ReqSortDoubts body.
     */
    @POST("sortDoubts")
    fun sortDoubts(@Header("Authorization") token: String, @Body doubts: com.talnenia.connect.model.doubts.ReqSortDoubts, @Query("value") value: Int): Call<com.talnenia.connect.model.doubts.RespSortDoubt>

    // Admin quizzes and homework.
    @POST("admin/quiz/getAllQuizInOrg")
    fun getAllQuizInOrg(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.quiz.ReqFetchQuiz, @Query("page") page: Int): Single<com.talnenia.connect.admin.model.quiz.RespFetchQuiz>

    /**
     * String map body answered with ResQuizByBatch.
     */
    @POST("admin/quiz/getBatchByQuiz")
    fun getBatchByQuiz(@Header("Authorization") token: String, @Body body: HashMap<String, String>): Single<com.talnenia.connect.admin.model.quiz.ResQuizByBatch>

    /**
     * Typed ReqCloneQuiz body.
     */
    @POST("admin/quiz/cloneQuiz")
    fun cloneQuiz(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.quiz.ReqCloneQuiz): Single<com.talnenia.connect.admin.model.quiz.RespCloneQuiz>

    /**
     * Shares ReqDeleteQuiz and RespDeleteQuiz with restoreQuiz; only the path differs.
     */
    @POST("admin/quiz/deleteQuiz")
    fun deleteQuiz(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.quiz.ReqDeleteQuiz): Single<com.talnenia.connect.admin.model.quiz.RespDeleteQuiz>

    /**
     * Same types as deleteQuiz.
     */
    @POST("admin/quiz/restoreQuiz")
    fun restoreQuiz(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.quiz.ReqDeleteQuiz): Single<com.talnenia.connect.admin.model.quiz.RespDeleteQuiz>

    /**
     * Answers with a list of RespLiveTracking from the content package.
     */
    @POST("admin/quiz/getActiveStudents")
    fun getActiveStudents(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.quiz.ReqActiveStudents): Single<List<com.talnenia.connect.admin.model.content.RespLiveTracking>>

    /**
     * Request and response come from the content package.
     */
    @POST("admin/quiz/resumeAttempts")
    fun resumeAttempts(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.content.ReqResumeAttempt): Single<com.talnenia.connect.admin.model.content.RespResumeAttempt>

    /**
     * Typed ReqQuizPublish body.
     */
    @POST("admin/quiz/publishQuiz")
    fun publishQuiz(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.quiz.ReqQuizPublish): Single<com.talnenia.connect.admin.model.quiz.RespQuizPublish>

    /**
     * Typed ReqUnpublishQuiz body.
     */
    @POST("admin/quiz/unPublishQuiz")
    fun unPublishQuiz(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.quiz.ReqUnpublishQuiz): Single<com.talnenia.connect.admin.model.quiz.RespUnpublishQuiz>

    /**
     * String map body answered with RespQuizReport.
     */
    @POST("admin/quiz/getQuizReport")
    fun getQuizReport(@Header("Authorization") token: String, @Body body: HashMap<String, String>): Single<com.talnenia.connect.admin.model.quiz.RespQuizReport>

    /**
     * String map body answered with RespUnattemptedQuiz.
     */
    @POST("admin/quiz/getUnattemptedReport")
    fun getUnattemptedReport(@Header("Authorization") token: String, @Body body: HashMap<String, String>): Single<com.talnenia.connect.admin.model.quiz.RespUnattemptedQuiz>

    /**
     * Typed ReqShowAssignments body.
     */
    @POST("admin/assignment/getAllAssignmentsInOrg")
    fun getAllAssignmentsInOrg(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqShowAssignments): Single<com.talnenia.connect.admin.model.assignment.RespShowAssignment>

    /**
     * Answers with a list of RespAssignmentDetails.
     */
    @POST("admin/assignment/getAssignmentDetails")
    fun getAssignmentDetails(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqAssignmentDetails): Single<List<com.talnenia.connect.admin.model.assignment.RespAssignmentDetails>>

    /**
     * Answers with a list of RespStudentAssignmentDetails.
     */
    @POST("admin/assignment/getStudentAssignmentDetail")
    fun getStudentAssignmentDetail(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqStudentAssignmentDetails): Single<List<com.talnenia.connect.admin.model.assignment.RespStudentAssignmentDetails>>

    /**
     * Typed ReqEvaluateAssignment body.
     */
    @POST("admin/assignment/evaluateAssignment")
    fun evaluateAssignment(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqEvaluateAssignment): Single<com.talnenia.connect.admin.model.assignment.RespEvaluateAssignment>

    /**
     * Typed ReqStoreAssignment body.
     */
    @POST("admin/assignment/storeAssignment")
    fun storeAssignment(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqStoreAssignment): Single<com.talnenia.connect.admin.model.assignment.RespStoreAssignment>

    /**
     * Typed ReqDeleteAssignment body.
     */
    @POST("admin/assignment/deleteAssignment")
    fun deleteAssignment(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqDeleteAssignment): Single<com.talnenia.connect.admin.model.assignment.RespDeleteAssignment>

    /**
     * Typed ReqUnlinkAttachment body.
     */
    @POST("admin/assignment/unlinkAttachment")
    fun unlinkAttachment(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqUnlinkAttachment): Single<com.talnenia.connect.admin.model.assignment.RespUnlinkAttachment>

    /**
     * Typed ReqAssignmentUpdate body.
     */
    @POST("admin/assignment/updateAssignment")
    fun updateAssignment(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqAssignmentUpdate): Single<com.talnenia.connect.admin.model.assignment.RespAssignmentUpdate>

    /**
     * Request and response come from the admin main package.
     */
    @POST("admin/assignment/storeAssignmentAttachments")
    fun storeAssignmentAttachments(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.main.ReqStoreAssignmentAttachments): Single<com.talnenia.connect.admin.model.main.RespStoreAssignmentAttachments>

    /**
     * Also uses types from the admin main package.
     */
    @POST("admin/assignment/updateAssignmentAttachments")
    fun updateAssignmentAttachments(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.main.ReqUpdateAssignmentAttachments): Single<com.talnenia.connect.admin.model.main.RespUpdateAssignmentAttachments>

    /**
     * Typed ReqFetchAssignmentDetails body.
     */
    @POST("admin/assignment/fetchAssignmentDetails")
    fun fetchAssignmentDetails(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqFetchAssignmentDetails): Single<com.talnenia.connect.admin.model.assignment.RespFetchAssignmentDetails>

    /**
     * Call-based send from ReqSendIndividualNotifications.
     */
    @POST("sendIndividualNotifications")
    fun sendIndividualNotifications(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqSendIndividualNotifications): Call<com.talnenia.connect.admin.model.assignment.RespSendIndividualNotification>

    /**
     * Call-based send from ReqSendMultipleNotification.
     */
    @POST("sendNotificationToAll")
    fun sendNotificationToAll(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.assignment.ReqSendMultipleNotification): Call<com.talnenia.connect.admin.model.assignment.RespSendMultipleNotifications>

    // Quiz analysis, the new quiz engine and quiz preview.
    /** A quiz's questions as the new engine shows them (the same call as [fetchQuizQuestions]). */
    @POST("fetchQuizQuestions")
    fun fetchQuestionSet(@Header("Authorization") token: String, @Body reqData: com.talnenia.connect.model.quiz.ReqQuizQuestion): Call<com.talnenia.connect.data.model.quiz.QuestionSet>

    /**
     * Body-based overload of getChapterAnalysis at a path without the practice/ prefix, returning
     * a Call.
     */
    @POST("getChapterAnalysis")
    fun getChapterAnalysis(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.chapteranalysismodel.ReqChapterAnalysis): Call<List<com.talnenia.connect.model.chapteranalysismodel.RespChapterAnalysis>>

    /**
     * Call-based fetch from ReqComparison.
     */
    @POST("getComparisonData")
    fun getComparisonData(@Header("Authorization") token: String, @Body reqComparison: com.talnenia.connect.model.analysis.comparison.ReqComparison): Call<com.talnenia.connect.model.analysis.comparison.RespComparison>

    // Leads, enquiries, events and complaints.
    @POST("admin/leads/fetchLeads")
    fun fetchLeads(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<List<com.talnenia.connect.admin.model.leads.RespFetchLeads>>

    /**
     * Adds a filter query to orgId; fetchLeads takes orgId alone and returns the same list type.
     */
    @POST("admin/leads/filteredLeads")
    fun fetchFilteredLeads(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Query("filter") filter: String): Single<List<com.talnenia.connect.admin.model.leads.RespFetchLeads>>

    /**
     * Typed ReqAddLead body.
     */
    @POST("admin/leads/addLead")
    fun addLead(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.leads.ReqAddLead): Single<com.talnenia.connect.admin.model.leads.RespAddLead>

    /**
     * Typed ReqAddMultipleLeads body.
     */
    @POST("admin/leads/addMultipleLeads")
    fun addMultipleLeads(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.leads.ReqAddMultipleLeads): Single<com.talnenia.connect.admin.model.leads.RespAddMultipleLeads>

    /**
     * Typed ReqUpdateLead body.
     */
    @POST("admin/leads/updateLead")
    fun updateLead(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.leads.ReqUpdateLead): Single<com.talnenia.connect.admin.model.leads.RespUpdateLead>

    /**
     * Answers with a list of RespFetchEnquiry.
     */
    @POST("admin/enquiry/fetchEnquiries")
    fun fetchEnquiries(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry): Single<List<com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry>>

    /**
     * Typed ReqSendSms body.
     */
    @POST("admin/enquiry/sendSms")
    fun sendEnquirySms(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.enquiry.ReqSendSms): Single<com.talnenia.connect.admin.model.enquiry.RespSendSms>

    /**
     * Typed ReqStoreEnquiry body.
     */
    @POST("admin/enquiry/storeEnquiry")
    fun storeEnquiry(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry): Single<com.talnenia.connect.admin.model.enquiry.RespStoreEnquiry>

    /**
     * Typed ReqDeleteEnquiry body.
     */
    @POST("admin/enquiry/deleteEnquiry")
    fun deleteEnquiry(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.enquiry.ReqDeleteEnquiry): Single<com.talnenia.connect.admin.model.enquiry.RespDeleteEnquiry>

    /**
     * Answers with a list of RespViewEvents.
     */
    @POST("admin/events/fetchEvents")
    fun fetchOrgEvents(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.event.ReqViewEvents): Single<List<com.talnenia.connect.admin.model.event.RespViewEvents>>

    /**
     * Shares ReqEventCreate and RespEventCreate with createAnnouncement under admin/batch.
     */
    @POST("admin/events/createEvent")
    fun createEvent(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.event.ReqEventCreate): Single<com.talnenia.connect.admin.model.event.RespEventCreate>

    /**
     * Typed ReqDeleteEvent body.
     */
    @POST("admin/events/deleteEvents")
    fun deleteEvents(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.event.ReqDeleteEvent): Single<com.talnenia.connect.admin.model.event.RespDeleteEvent>

    /**
     * Answers with a list of RespOrgComplaints.
     */
    @POST("admin/complaints/orgComplaints")
    fun fetchOrgComplaints(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.complaint.ReqOrgComplaints): Single<List<com.talnenia.connect.admin.model.complaint.RespOrgComplaints>>

    /**
     * Typed ReqReplyToComplain body.
     */
    @POST("admin/complaints/reply")
    fun replyToComplain(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.complaint.ReqReplyToComplain): Single<com.talnenia.connect.admin.model.complaint.RespReplyToComplain>

    // Live classes and Zoom lectures.
    @POST("fetchZoomMeetingByBatchV2")
    fun fetchZoomMeetingByBatchV2(@Header("Authorization") token: String, @Body reqZoomLeacture: com.talnenia.connect.model.zoom.ReqZoomLeacture): Call<com.talnenia.connect.model.zoom.RespZoomLecture>

    /**
     * Call-based fetch from ReqZoomKey.
     */
    @POST("fetchZoomMeetingKeys")
    fun fetchZoomMeetingKeys(@Header("Authorization") token: String, @Body req: com.talnenia.connect.model.zoom.ReqZoomKey): Call<com.talnenia.connect.model.zoom.RespZoomKey>

    /**
     * orgId query only, answered with a list.
     */
    @POST("fetchAllVideos")
    fun fetchAllVideos(@Header("Authorization") token: String, @Query("orgId") orgId: String): Call<List<com.talnenia.connect.model.dashboard.RespAllVideos>>

    /**
     * Call<Any>, so the caller converts the untyped result itself.
     */
    @POST("fetchBatchWiseLiveClasses")
    fun fetchBatchWiseLiveClasses(@Header("Authorization") token: String, @Body reqBatchWiseLiveClasses: com.talnenia.connect.model.liveclasses.ReqBatchWiseLiveClasses): Call<Any>

    /**
     * Call-based update from ReqUpdateZoomMeeting.
     */
    @POST("UpdateGoZoomMeetings")
    fun UpdateGoZoomMeetings(@Header("Authorization") token: String, @Body req: com.talnenia.connect.admin.model.zoom.ReqUpdateZoomMeeting): Call<com.talnenia.connect.admin.model.zoom.RespUpdateZoomMeeting>

    /**
     * Answers with a list of RespFetchLicense.
     */
    @POST("admin/zoom/getZoomLicense")
    fun getZoomLicense(@Header("Authorization") token: String, @Body license: com.talnenia.connect.admin.model.zoom.ReqFetchLicense): Single<List<com.talnenia.connect.admin.model.zoom.RespFetchLicense>>

    /**
     * Typed ReqScheduleMeeting body.
     */
    @POST("admin/zoom/scheduleZoomMeeting")
    fun scheduleZoomMeeting(@Header("Authorization") token: String, @Body meeting: com.talnenia.connect.admin.model.zoom.ReqScheduleMeeting): Single<com.talnenia.connect.admin.model.zoom.RespScheduleMeeting>

    /**
     * Answers with a list of RespGoZoomMeeting.
     */
    @POST("admin/zoom/fetchAllZoomMeeting")
    fun fetchAllZoomMeeting(@Header("Authorization") token: String, @Body meeting: com.talnenia.connect.admin.model.zoom.ReqGoZoomMeeting): Single<List<com.talnenia.connect.admin.model.zoom.RespGoZoomMeeting>>

    /**
     * Typed ReqUpdateZoomCredentials body.
     */
    @POST("admin/zoom/updateZoomCredential")
    fun updateZoomCredential(@Header("Authorization") token: String, @Body credentials: com.talnenia.connect.admin.model.zoom.ReqUpdateZoomCredentials): Single<com.talnenia.connect.admin.model.zoom.RespUpdateZoomCredentials>

    /**
     * Typed ReqFinishZoomMeeting body.
     */
    @POST("admin/zoom/finishZoomMeeting")
    fun finishZoomMeeting(@Header("Authorization") token: String, @Body meeting: com.talnenia.connect.admin.model.zoom.ReqFinishZoomMeeting): Single<com.talnenia.connect.admin.model.zoom.RespFinishZoomMeeting>

    /**
     * Two query strings, a credential id and a start date, select the meetings; there is no body.
     */
    @POST("admin/zoom/fetchMeetingHistoryForDay")
    fun fetchMeetingHistoryForDay(@Header("Authorization") token: String, @Query("zoomCredentialId") zoomCredentialId: String, @Query("startDate") startDate: String): Single<List<com.talnenia.connect.admin.model.zoom.RespZoomMeetingList>>

    /**
     * A meeting id query returns a list of attendance rows.
     */
    @POST("admin/zoom/fetchMeetingStudentList")
    fun fetchMeetingStudentList(@Header("Authorization") token: String, @Query("zoomMeetingId") zoomMeetingId: String): Single<List<com.talnenia.connect.admin.model.zoom.RespStudentsAttendanceList>>


    // Chat and notifications.
    /** Asks the push service to deliver a message to devices (recorded by the stand-in). */
    @POST("sendPushNotifications")
    fun sendPushNotifications(@Header("Authorization") token: String, @Body body: com.talnenia.connect.model.notification.ReqNotification): Call<okhttp3.ResponseBody>

    /** The people of the institute the signed-in user can chat with. */
    @POST("fetchChatUsers")
    fun fetchChatUsers(@Header("Authorization") token: String, @Query("orgId") orgId: String): Call<List<com.talnenia.connect.model.chat.RespChatUsers>>

    /**
     * orgId query only.
     */
    @POST("admin/getMarketplaceProductsList")
    fun getMarketplaceProductsList(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<com.talnenia.connect.model.marketplace.RespProductsList>

    /**
     * Token-only call.
     */
    @POST("admin/getNotificationRedirects")
    fun getNotificationRedirects(@Header("Authorization") token: String): Single<com.talnenia.connect.admin.model.notification.RespNotificationRedirects>

    /**
     * Typed ReqSendDeeplinkNotification body.
     */
    @POST("admin/sendDeeplinkNotification")
    fun sendDeeplinkNotification(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.notification.ReqSendDeeplinkNotification): Single<com.talnenia.connect.admin.model.notification.RespSendDeeplinkNotification>

    /**
     * Same body as sendDeeplinkNotification plus three query strings: requestId, orgId and
     * originalScheduleAt.
     */
    @POST("admin/editScheduledNotification")
    fun editScheduledNotification(@Header("Authorization") token: String, @Body body: com.talnenia.connect.admin.model.notification.ReqSendDeeplinkNotification, @Query("requestId") requestId: String, @Query("orgId") orgId: String, @Query("originalScheduleAt") originalScheduleAt: String): Single<com.talnenia.connect.admin.model.notification.RespUpdateScheduledNotification>

    /**
     * orgId and requestId queries only.
     */
    @POST("admin/getSelectedBatchesCourses")
    fun getSelectedBatchesCourses(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Query("requestId") requestId: String): Single<com.talnenia.connect.admin.model.notification.RespSelectedBatchesCoursesInfo>

    /**
     * orgId query only, answered with a list.
     */
    @POST("admin/fetchScheduledNotifications")
    fun fetchScheduledNotifications(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<List<com.talnenia.connect.admin.model.notification.RespScheduledNotifications>>

    /**
     * No body: requestId, orgId and scheduleAt all go in the query.
     */
    @POST("admin/deleteScheduledNotification")
    fun deleteScheduledNotification(@Header("Authorization") token: String, @Query("requestId") requestId: String, @Query("orgId") orgId: String, @Query("scheduleAt") scheduleAt: String): Single<com.talnenia.connect.admin.model.notification.RespDeleteScheduledNotification>

    /**
     * orgId query only, answered with a list.
     */
    @POST("admin/fetchSentNotifications")
    fun fetchSentNotifications(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<List<com.talnenia.connect.admin.model.notification.RespSentNotifications>>

    /**
     * orgId query only, answered with a list.
     */
    @POST("admin/fetchTemplateNotifications")
    fun fetchTemplateNotifications(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<List<com.talnenia.connect.admin.model.notification.RespTemplateNotifications>>

    /**
     * Shares ReqAddTemplateNotification with updateNotificationTemplate; orgId goes in the query.
     */
    @POST("admin/addNotificationTemplate")
    fun addNotificationTemplate(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Body body: com.talnenia.connect.admin.model.notification.ReqAddTemplateNotification): Single<com.talnenia.connect.admin.model.notification.RespAddTemplateNotification>

    /**
     * Same body as addNotificationTemplate, with draftId and orgId in the query.
     */
    @POST("admin/updateNotificationTemplate")
    fun updateNotificationTemplate(@Header("Authorization") token: String, @Query("draftId") draftId: String, @Query("orgId") orgId: String, @Body body: com.talnenia.connect.admin.model.notification.ReqAddTemplateNotification): Single<com.talnenia.connect.admin.model.notification.RespUpdateTemplateNotification>

    /**
     * Query-only: draftId and orgId.
     */
    @POST("admin/deleteNotificationTemplate")
    fun deleteNotificationTemplate(@Header("Authorization") token: String, @Query("draftId") draftId: String, @Query("orgId") orgId: String): Single<com.talnenia.connect.admin.model.notification.RespDeleteTemplateNotification>

    // Institute store.
    @POST("fetchRecomendedProducts")
    fun fetchRecomendedProducts(@Header("Authorization") token: String, @Body reqRecomendedProd: com.talnenia.connect.model.market.ReqRecomendedProd): Call<com.talnenia.connect.model.market.RespRecomendedProd>

    /**
     * Answers with a list of RespFetchCart.
     */
    @POST("fetchCart")
    fun fetchCart(@Header("Authorization") token: String, @Body userBody: com.talnenia.connect.model.market.ReqFetchCart): Call<List<com.talnenia.connect.model.market.RespFetchCart>>

    /**
     * Call-based removal from ReqCartRemove.
     */
    @POST("removeItem")
    fun removeItem(@Header("Authorization") token: String, @Body removeBody: com.talnenia.connect.model.market.ReqCartRemove): Call<com.talnenia.connect.model.market.RespCartRemove>

    /**
     * Call-based start from ReqInitCheckout.
     */
    @POST("initCheckout")
    fun initCheckout(@Header("Authorization") token: String, @Body initBody: com.talnenia.connect.model.market.ReqInitCheckout): Call<com.talnenia.connect.model.market.RespInitCheckout>

    // Marketplace.
    @POST("fetchFilterCategories")
    fun fetchFilterCategories(): Call<List<com.talnenia.connect.model.publicstore.RespCategories>>

    /**
     * No token; packageName goes in the query next to the body.
     */
    @POST("fetchPublicStoreProducts")
    fun fetchPublicStoreProducts(@Body reqBody: com.talnenia.connect.model.publicstore.ReqPublicStoreProducts, @Query("packageName") packageName: String): Call<com.talnenia.connect.model.publicstore.RespPublicStoreProducts>

    /**
     * Same path as fetchPublicStoreProducts, with an extra tag query parameter.
     */
    @POST("fetchPublicStoreProducts")
    fun fetchPublicStoreProductsWithFilters(@Body reqBody: com.talnenia.connect.model.publicstore.ReqPublicStoreProducts, @Query("packageName") packageName: String, @Query("tag") tag: String): Call<com.talnenia.connect.model.publicstore.RespPublicStoreProducts>

    /**
     * Second declaration for updateUserInfo: same path and types as the Call-based updateUserInfo,
     * but returning a Single for UserRepository.updateUserData.
     */
    @POST("updateUserInfo")
    fun updateUserData(@Header("Authorization") token: String, @Body body: com.talnenia.connect.model.profile.ReqUpdateProfile): Single<com.talnenia.connect.model.profile.RespUpdateProfile>
}
