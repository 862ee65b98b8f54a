/*
 * Retrofit declarations for the store's server calls. Every call is a POST that returns an RxJava
 * Single, which emits the parsed reply once or fails with the HTTP or parsing error. Most calls
 * send the token as the Authorization header and the organisation as the orgId query. The token
 * string is sent exactly as passed, so callers must add any scheme prefix themselves. Every query
 * value is a non-null Kotlin type, so Retrofit always appends it, even when it is empty.
 */
package com.talnenia.connect.data.remote

import com.talnenia.connect.model.marketplace.*
import com.talnenia.connect.model.quiz.QuizPreview
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** The store's server calls (courses, packages, cart, coupons, webinars). */
interface MarketApiInterface {

    @POST("market/addToCart")
    fun addToCart(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Body body: ReqAddToCart): Single<RespAddToCart>

    /**
     * Here the body comes before orgId. Retrofit matches parameters by their annotations, so the
     * order matters only to callers.
     */
    @POST("market/applyCouponCode")
    fun applyCouponCode(@Header("Authorization") token: String, @Body body: ReqApplyCouponCode, @Query("orgId") orgId: String): Single<RespApplyCouponCode>

    @POST("market/attemptMarketplaceQuiz")
    fun attemptMarketplaceQuiz(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Body body: ReqAttemptQuiz): Single<RespAttemptQuiz>

    /**
     * Takes a ReqCheckoutCart body and replies with the same RespCart shape as getCart and
     * removeFromCart.
     */
    @POST("market/checkOutCart")
    fun checkOutCart(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Body reqAddress: ReqCheckoutCart): Single<RespCart>

    @POST("market/commitCart")
    fun commitCart(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Body body: ReqCommitCart): Single<RespCommitCart>

    /**
     * Sends no Authorization header, unlike fetchWebinarDetails, which returns the same reply type
     * with a token.
     */
    @POST("market/fetchPublicWebinarDetails")
    fun fetchPublicWebinarDetails(@Query("id") id: String, @Query("orgId") orgId: String): Single<RespWebinarDetails>

    @POST("market/fetchStudentCouponCodes")
    fun fetchStudentCouponCodes(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<RespFetchStudentCouponCodes>

    @POST("market/fetchWebinarDetails")
    fun fetchWebinarDetails(@Header("Authorization") token: String, @Query("id") id: String, @Query("orgId") orgId: String): Single<RespWebinarDetails>

    @POST("market/fetchZoomTokens")
    fun fetchZoomTokens(@Header("Authorization") token: String, @Query("zoomId") zoomId: String, @Query("orgId") orgId: String): Single<RespFetchZoomTokens>

    @POST("market/getCart")
    fun getCart(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<RespCart>

    /**
     * upto is sent as a number, and today is sent as the text true or false.
     */
    @POST("market/getLiveClassesOfCourses")
    fun getLiveClassesOfCourses(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Query("upto") upto: Int, @Query("today") today: Boolean): Single<RespLiveClasses>

    @POST("market/getMyCourses")
    fun getMyCourses(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<RespMyCourse>

    @POST("market/getPackageContent")
    fun getPackageContent(@Header("Authorization") token: String, @Query("packageId") packageId: String, @Query("orgId") orgId: String): Single<RespPackage>

    @POST("market/getPackageDetails")
    fun getPackageDetails(@Header("Authorization") token: String, @Query("packageId") packageId: String, @Query("orgId") orgId: String): Single<RespPackageDetails>

    @POST("market/getPackageReview")
    fun getPackageReview(@Header("Authorization") token: String, @Query("packageId") packageId: String, @Query("orgId") orgId: String): Single<RespReview>

    /**
     * Pages by page number and limit.
     */
    @POST("market/getPackages")
    fun getPackages(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Query("page") page: Int, @Query("limit") limit: Int): Single<RespMarketPlaceProducts>

    @POST("market/getPaymentStatus")
    fun getPaymentStatus(@Header("Authorization") token: String, @Query("cartId") cartId: String, @Query("orgId") orgId: String): Single<RespPaymentStatus>

    /**
     * Sends no Authorization header and only orgId, and replies in the same shape as the package
     * lists.
     */
    @POST("market/getPinnedProduct")
    fun getPinnedProduct(@Query("orgId") orgId: String): Single<RespMarketPlaceProducts>

    /**
     * The public form of getPackageDetails: no header and no orgId.
     */
    @POST("market/getPublicPackageDetails")
    fun getPublicPackageDetails(@Query("packageId") packageId: String): Single<RespPackageDetails>

    /**
     * Pages by lastItemId instead of by page number, unlike getPackages. An empty lastItemId is
     * still sent, as an empty value.
     */
    @POST("market/getQueriedPackages")
    fun getQueriedPackages(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Query("q") q: String, @Query("lastItemId") lastItemId: String, @Query("limit") limit: Int): Single<RespMarketPlaceProducts>

    /**
     * Sends no Authorization header and no orgId; the preview is fetched by quizId alone.
     */
    @POST("market/getQuizPreviewById")
    fun getQuizPreviewById(@Query("quizId") quizId: String): Single<QuizPreview>

    /**
     * Posts a ReqPostReview for the given inventoryItemId and replies with a RespMyCourse.
     */
    @POST("market/postReview")
    fun postReview(@Header("Authorization") token: String, @Body reqPostReview: ReqPostReview, @Query("inventoryItemId") inventoryItemId: String, @Query("orgId") orgId: String): Single<RespMyCourse>

    @POST("market/removeCouponCode")
    fun removeCouponCode(@Header("Authorization") token: String, @Query("orgId") orgId: String): Single<RespRemoveCouponCode>

    /**
     * Takes the same ReqAddToCart body as addToCart, plus the emptyCart flag, and replies with the
     * updated RespCart.
     */
    @POST("market/removeFromCart")
    fun removeFromCart(@Header("Authorization") token: String, @Query("orgId") orgId: String, @Query("emptyCart") emptyCart: Boolean, @Body body: ReqAddToCart): Single<RespCart>

    /**
     * Reports progress for one contentId inside one packageId.
     */
    @POST("market/updateContentProgress")
    fun updateContentProgress(@Header("Authorization") token: String, @Query("packageId") packageId: String, @Query("contentId") contentId: String, @Query("orgId") orgId: String): Single<RespContentProgress>

}
