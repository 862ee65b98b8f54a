/*
 * Wraps the marketplace API so callers get RxJava Singles for courses, packages, cart and payment,
 * quizzes, reviews, webinars, live classes and coupons. Each method forwards its arguments to one
 * MarketApiInterface call and returns that Single unchanged, with no scheduling, caching or error
 * mapping added. Authorised calls put a token first, taken either from the stored defaultTocken or
 * from utils.token at call time, while a few calls send no token. The only shared state is
 * defaultTocken, so its value when a method runs decides which token that request carries.
 */
package com.talnenia.connect.data.repository

import com.talnenia.connect.data.remote.MarketApiInterface
import com.talnenia.connect.model.marketplace.ReqAddToCart
import com.talnenia.connect.model.marketplace.ReqApplyCouponCode
import com.talnenia.connect.model.marketplace.ReqAttemptQuiz
import com.talnenia.connect.model.marketplace.ReqCheckoutCart
import com.talnenia.connect.model.marketplace.ReqCommitCart
import com.talnenia.connect.model.marketplace.ReqPostReview
import com.talnenia.connect.model.marketplace.RespAddToCart
import com.talnenia.connect.model.marketplace.RespApplyCouponCode
import com.talnenia.connect.model.marketplace.RespAttemptQuiz
import com.talnenia.connect.model.marketplace.RespCart
import com.talnenia.connect.model.marketplace.RespCommitCart
import com.talnenia.connect.model.marketplace.RespContentProgress
import com.talnenia.connect.model.marketplace.RespFetchStudentCouponCodes
import com.talnenia.connect.model.marketplace.RespFetchZoomTokens
import com.talnenia.connect.model.marketplace.RespLiveClasses
import com.talnenia.connect.model.marketplace.RespMarketPlaceProducts
import com.talnenia.connect.model.marketplace.RespMyCourse
import com.talnenia.connect.model.marketplace.RespPackage
import com.talnenia.connect.model.marketplace.RespPackageDetails
import com.talnenia.connect.model.marketplace.RespPaymentStatus
import com.talnenia.connect.model.marketplace.RespRemoveCouponCode
import com.talnenia.connect.model.marketplace.RespReview
import com.talnenia.connect.model.marketplace.RespWebinarDetails
import com.talnenia.connect.model.quiz.QuizPreview
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/**
 * Both collaborators are injected, and the token field below is the only other state.
 */
class MarketPlaceRepository(private val apiInterface: MarketApiInterface, private val utils: Utils) {

    // Token read once at construction; cart and coupon calls read a fresh one from utils instead.
    var defaultTocken: String = utils.token

    /**
     * Uses the stored token, so a token obtained after construction reaches this call only if
     * defaultTocken is reassigned.
     */
    fun getMyCourses(orgId: String): Single<RespMyCourse> {
        return apiInterface.getMyCourses(defaultTocken, orgId)
    }

    /**
     * The API takes packageId before orgId, the reverse of this method's parameter order.
     */
    fun getPackageContent(orgId: String, packageId: String): Single<RespPackage> {
        return apiInterface.getPackageContent(defaultTocken, packageId, orgId)
    }

    /**
     * page is passed through unchanged, and every page uses the shared page size from Constants.
     */
    fun getAllPackages(orgId: String, page: Int): Single<RespMarketPlaceProducts> {
        if (defaultTocken.isEmpty()) {
            defaultTocken = ""
        }
        // Without an org id the default organisation's packages are listed.
        return if (orgId.isEmpty()) {
            apiInterface.getPackages(defaultTocken, "5d8e09a892a3f1273fdd8675", page = page, limit = Constants.DEFULT_PAGE_LIMIT)
        } else {
            apiInterface.getPackages(defaultTocken, orgId, page = page, limit = Constants.DEFULT_PAGE_LIMIT)
        }
    }

    /**
     * Paging here continues after lastItemId instead of using a page number, and q is the search
     * text. The fallback tests isBlank, unlike getAllPackages' isEmpty, so an org id of "  " uses
     * the fixed id here but is sent as is there.
     */
    fun getQueriedPackages(orgId: String, q: String, lastItemId:String): Single<RespMarketPlaceProducts> {
        // Reads the field once so that the check and the call both use the same value.
        val defaultTockenTemp = defaultTocken
        return if (orgId.isBlank()) {
            apiInterface.getQueriedPackages(if (defaultTockenTemp.isBlank()) "" else defaultTockenTemp, "5d8e09a892a3f1273fdd8675", q, lastItemId, limit = Constants.DEFULT_PAGE_LIMIT)
        } else {
            apiInterface.getQueriedPackages(if (defaultTockenTemp.isBlank()) "" else defaultTockenTemp, orgId, q, lastItemId, limit = Constants.DEFULT_PAGE_LIMIT)
        }
    }

    /**
     * An empty stored token selects the public endpoint, which takes only packageId, so orgId is
     * ignored on that path.
     */
    fun getPackageDetails(orgId: String, packageId: String): Single<RespPackageDetails> {
        return if (defaultTocken.isEmpty())
            apiInterface.getPublicPackageDetails(packageId)
        else
            apiInterface.getPackageDetails(defaultTocken, packageId, orgId)
    }

    /**
     * The cart calls from here to commitCart read utils.token on every call.
     */
    fun getCart(orgId: String): Single<RespCart> {
        return apiInterface.getCart(utils.token, orgId)
    }

    fun addToCart(orgId: String, body: ReqAddToCart): Single<RespAddToCart> {
        return apiInterface.addToCart(utils.token, orgId, body)
    }

    /**
     * Callers that omit emptyCart send false, and the flag goes to the API ahead of the body.
     */
    fun removeFromCart(orgId: String, body: ReqAddToCart, emptyCart: Boolean = false): Single<RespCart> {
        return apiInterface.removeFromCart(utils.token, orgId, emptyCart, body)
    }

    fun checkoutCart(orgId: String, reqAddress: ReqCheckoutCart): Single<RespCart> {
        return apiInterface.checkOutCart(utils.token, orgId, reqAddress)
    }

    fun commitCart(orgId: String, body: ReqCommitCart): Single<RespCommitCart> {
        return apiInterface.commitCart(utils.token, orgId, body)
    }

    /**
     * The API receives cartId before orgId, in the same order as the parameters.
     */
    fun getPaymentStatus(cartId: String, orgId: String): Single<RespPaymentStatus> {
        return apiInterface.getPaymentStatus(utils.token, cartId, orgId)
    }

    /**
     * Sends the stored token rather than utils.token, as the progress, review, live class and Zoom
     * calls below also do.
     */
    fun attemptQuiz(orgId: String, body: ReqAttemptQuiz): Single<RespAttemptQuiz> {
        return apiInterface.attemptMarketplaceQuiz(defaultTocken, orgId, body)
    }

    /**
     * orgId moves from first parameter to last API argument, after packageId and contentId.
     */
    fun updateProgress(orgId: String, packageId: String, contentId: String): Single<RespContentProgress> {
        return apiInterface.updateContentProgress(defaultTocken, packageId, contentId, orgId)
    }

    /**
     * No token and no org id are sent, only the quiz id.
     */
    fun getQuizPreview(quizId: String): Single<QuizPreview> {
        return apiInterface.getQuizPreviewById(quizId)
    }

    fun fetchWebinarDetails(id: String, orgId: String): Single<RespWebinarDetails> {
        return apiInterface.fetchWebinarDetails(utils.token, id, orgId)
    }

    /**
     * Same arguments as fetchWebinarDetails but without any token.
     */
    fun fetchPublicWebinarDetails(id: String, orgId: String): Single<RespWebinarDetails> {
        return apiInterface.fetchPublicWebinarDetails(id, orgId)
    }

    /**
     * Sends only orgId, with no token.
     */
    fun fetchPinnedProducts(orgId: String): Single<RespMarketPlaceProducts> {
        return apiInterface.getPinnedProduct(orgId)
    }

    /**
     * The response is typed as RespMyCourse, not a review type, and the body goes before
     * inventoryItemId in the API call.
     */
    fun postReview(reqPostReview: ReqPostReview, inventoryItemId: String, orgId:String):Single<RespMyCourse> {
        return apiInterface.postReview(defaultTocken, reqPostReview, inventoryItemId, orgId)
    }

    fun getReviews(packageId: String, orgId:String): Single<RespReview> {
        return apiInterface.getPackageReview(defaultTocken, packageId, orgId)
    }

    /**
     * upto defaults to 2 and today to false, and both are passed through unchanged.
     */
    fun getLiveClassesOfCourses(orgId: String, upto: Int = 2,today:Boolean = false): Single<RespLiveClasses> {
        return apiInterface.getLiveClassesOfCourses(defaultTocken, orgId, upto, today)
    }

    fun fetchZoomTokens(zoomId: String, orgId: String): Single<RespFetchZoomTokens> {
        return apiInterface.fetchZoomTokens(defaultTocken, zoomId, orgId)
    }

    /**
     * The coupon calls from here to the end read utils.token on every call, as the cart calls do.
     */
    fun fetchStudentCouponCodes(orgId:String): Single<RespFetchStudentCouponCodes> {
        return apiInterface.fetchStudentCouponCodes(utils.token,orgId)
    }

    fun applyCouponCode(body: ReqApplyCouponCode, orgId: String):Single<RespApplyCouponCode> {
        return apiInterface.applyCouponCode(utils.token, body, orgId)
    }

    /**
     * Only the token and orgId are sent, with no coupon code or body.
     */
    fun removeCouponCode(orgId: String):Single<RespRemoveCouponCode> {
        return apiInterface.removeCouponCode(utils.token,orgId)
    }

}
