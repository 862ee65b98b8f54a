/*
 * Runs the marketplace cart requests (list, add, remove, checkout, commit, payment status, and
 * coupon fetch, apply and remove) against MarketPlaceRepository and hands results to the UI
 * through LiveData. Every request method first builds a new DisposableSingleObserver and stores it
 * in its lateinit field, then subscribes it to the repository's Single on the io scheduler, with
 * callbacks delivered on the main thread. Each outcome is posted to a matching success or error
 * LiveData; errors carry either localizedMessage or Constants.getErrorMessage text. The
 * organization id is read from Prefs on every call rather than cached.
 */
package com.talnenia.marketplace.ui.cart.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.model.marketplace.ReqAddToCart
import com.talnenia.connect.model.marketplace.ReqApplyCouponCode
import com.talnenia.connect.model.marketplace.ReqCheckoutCart
import com.talnenia.connect.model.marketplace.ReqCommitCart
import com.talnenia.connect.model.marketplace.RespAddToCart
import com.talnenia.connect.model.marketplace.RespApplyCouponCode
import com.talnenia.connect.model.marketplace.RespCart
import com.talnenia.connect.model.marketplace.RespCommitCart
import com.talnenia.connect.model.marketplace.RespFetchStudentCouponCodes
import com.talnenia.connect.model.marketplace.RespPaymentStatus
import com.talnenia.connect.model.marketplace.RespRemoveCouponCode
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * All network work goes through the injected repository; the view model keeps only the observers
 * and the LiveData the UI watches.
 */
class CartViewModel(val marketPlaceRepository: MarketPlaceRepository) : ViewModel() {

    /**
     * cartListLoader is shared: getCart clears it on both outcomes, while addTOCart and
     * removeFromCart clear it only on error. No method here ever posts true to it.
     */
    val cartListLiveData = MutableLiveData<RespCart>()
    val cartListError = MutableLiveData<String>()
    val cartListLoader = MutableLiveData<Boolean>()
    /**
     * Reassigned on every getCart call, so reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cartListObserver : DisposableSingleObserver<RespCart>

    val addToCartLiveData = MutableLiveData<RespAddToCart>()
    val addToCartError = MutableLiveData<String>()
    lateinit var addToCartObserver : DisposableSingleObserver<RespAddToCart>

    /**
     * Removal returns a full RespCart, the same type as the cart list. removeFromCartError also
     * receives failures from removeCouponCode.
     */
    val removeFromCartLiveData = MutableLiveData<RespCart>()
    val removeFromCartError = MutableLiveData<String>()
    lateinit var removeFromCartObserver : DisposableSingleObserver<RespCart>
    /**
     * Checkout and commit leave cartListLoader untouched on both success and failure.
     */
    val checkoutCartLiveData = MutableLiveData<RespCart>()
    val checkoutCartError = MutableLiveData<String>()
    lateinit var checkoutCartObserver : DisposableSingleObserver<RespCart>
    val commitCartLiveData = MutableLiveData<RespCommitCart>()
    val commitCartError = MutableLiveData<String>()
    lateinit var commitCartObserver : DisposableSingleObserver<RespCommitCart>


    val paymentStatus = MutableLiveData<RespPaymentStatus>()
    /**
     * Private, unlike the cart observers, so only getPaymentStatus can replace it.
     */
    private lateinit var paymentStatusDisposable : DisposableSingleObserver<RespPaymentStatus>
    val paymentStatusError = MutableLiveData<String>()

//////cart list
    fun getCart(){
        // If getCart is called again before the first request finishes, both observers still post
        // to cartListLiveData, so whichever response arrives last is the value the UI keeps.
        cartListObserver = object : DisposableSingleObserver<RespCart>(){
            override fun onSuccess(t: RespCart) {
                // The callback already runs on the main thread, but postValue still queues the
                // value, so observers see it on a later main-loop pass rather than synchronously.
                cartListLiveData.postValue(t)
                cartListLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                cartListError.postValue(e.localizedMessage)
                cartListLoader.postValue(false)

            }
        }
        // Read at call time, so a changed organization in Prefs affects the next request; an unset
        // key falls back to the empty default.
        val orgId: String = Prefs.getString(Constants.MY_ORGANIZATION, "")
        // subscribeOn moves the request onto the io pool, and observeOn brings onSuccess and
        // onError back to the main thread.
        marketPlaceRepository.getCart(orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(cartListObserver)
    }

    /**
     * On success only addToCartLiveData changes; a caller that showed cartListLoader must clear it
     * itself or refresh with getCart.
     */
    fun addTOCart(body : ReqAddToCart){
        addToCartObserver = object : DisposableSingleObserver<RespAddToCart>(){
            override fun onSuccess(t: RespAddToCart) {
                addToCartLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                addToCartError.postValue(e.localizedMessage)
                cartListLoader.postValue(false)

            }
        }
        val orgId: String = Prefs.getString(Constants.MY_ORGANIZATION, "")
        marketPlaceRepository.addToCart(orgId, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(addToCartObserver)
    }

    /**
     * emptyCart defaults to false and is passed straight to the repository alongside the same
     * ReqAddToCart body type used for adding.
     */
    fun removeFromCart(body : ReqAddToCart, emptyCart : Boolean = false){
        removeFromCartObserver = object : DisposableSingleObserver<RespCart>(){
            override fun onSuccess(t: RespCart) {
                removeFromCartLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                removeFromCartError.postValue(e.localizedMessage)
                cartListLoader.postValue(false)

            }
        }
        val orgId: String = Prefs.getString(Constants.MY_ORGANIZATION, "")
        marketPlaceRepository.removeFromCart(orgId,body,emptyCart)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(removeFromCartObserver)
    }

    /**
     * The request body is named reqAddress, but its type is ReqCheckoutCart; the result is a
     * RespCart, posted to checkoutCartLiveData.
     */
    fun checkoutCart(reqAddress: ReqCheckoutCart){
        checkoutCartObserver = object : DisposableSingleObserver<RespCart>(){
            override fun onSuccess(t: RespCart) {
                checkoutCartLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                checkoutCartError.postValue(e.localizedMessage)
            }
        }
        val orgId: String = Prefs.getString(Constants.MY_ORGANIZATION, "")
        marketPlaceRepository.checkoutCart(orgId,reqAddress)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(checkoutCartObserver)
    }

    fun commitCart(body: ReqCommitCart){
        commitCartObserver = object : DisposableSingleObserver<RespCommitCart>(){
            override fun onSuccess(t: RespCommitCart) {
                commitCartLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                commitCartError.postValue(e.localizedMessage)
            }
        }
        val orgId: String = Prefs.getString(Constants.MY_ORGANIZATION, "")
        marketPlaceRepository.commitCart(orgId,body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(commitCartObserver)
    }


    /**
     * The repository call takes cartId before orgId, the reverse of the other calls, where orgId
     * comes first.
     */
    fun getPaymentStatus(cartId: String) {
        paymentStatusDisposable = object : DisposableSingleObserver<RespPaymentStatus>() {
            override fun onSuccess(t: RespPaymentStatus) {
                paymentStatus.postValue(t)
            }

            override fun onError(e: Throwable) {
                // Error text comes from Constants.getErrorMessage instead of localizedMessage, so
                // its wording can differ from the cart errors above.
                paymentStatusError.postValue(Constants.getErrorMessage(e))
            }
        }

        val orgId: String = Prefs.getString(Constants.MY_ORGANIZATION, "")
        marketPlaceRepository.getPaymentStatus(cartId, orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(paymentStatusDisposable)
    }

    /**
     * The coupon state is held in private mutable fields and exposed only as read-only LiveData,
     * through getters or accessor functions.
     */
    private var respFetchStudentCouponCodes = MutableLiveData<RespFetchStudentCouponCodes>()
    private lateinit var respFetchStudentCouponCodesDisposable : DisposableSingleObserver<RespFetchStudentCouponCodes>
    private var fetchCouponCodeError = MutableLiveData<String>()
    val couponCodesError :LiveData<String> get() = fetchCouponCodeError

    private var fetchCouponLoader = MutableLiveData<Boolean>()
    val couponLoader :LiveData<Boolean> get() = fetchCouponLoader

    /**
     * Returns the same instance on every call, so a UI that subscribes before
     * fetchStudentCouponCodes runs still receives the later result.
     */
    fun fetchStudentCouponCodesResponse():LiveData<RespFetchStudentCouponCodes>{
        return respFetchStudentCouponCodes
    }

    fun fetchStudentCouponCodes() {
        respFetchStudentCouponCodesDisposable =  object : DisposableSingleObserver<RespFetchStudentCouponCodes>(){
            override fun onSuccess(t: RespFetchStudentCouponCodes) {
                respFetchStudentCouponCodes.postValue(t)
                // The loader is cleared on both outcomes, but nothing in this class sets it to
                // true, so the caller owns showing it.
                fetchCouponLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                fetchCouponCodeError.postValue(Constants.getErrorMessage(e))
                fetchCouponLoader.postValue(false)

            }
        }
        // The organization id is read inline with the same empty default as the other calls.
        marketPlaceRepository.fetchStudentCouponCodes(Prefs.getString(Constants.MY_ORGANIZATION,""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchStudentCouponCodesDisposable)
    }

    private var respApplyCouponCode = MutableLiveData<RespApplyCouponCode>()
    private lateinit var respApplyCouponCodeDisposable : DisposableSingleObserver<RespApplyCouponCode>
    private var applyCouponCodeError = MutableLiveData<String>()

   val applyCouponCodesError :LiveData<String> get() = applyCouponCodeError

    fun applyCouponCodeResponse():LiveData<RespApplyCouponCode>{
        return respApplyCouponCode
    }

    /**
     * The raw code string is wrapped in ReqApplyCouponCode; the repository takes the request
     * first, then the organization id.
     */
    fun applyCouponCode(couponCode : String) {
        respApplyCouponCodeDisposable =  object : DisposableSingleObserver<RespApplyCouponCode>(){
            override fun onSuccess(t: RespApplyCouponCode) {
                respApplyCouponCode.postValue(t)
            }

            override fun onError(e: Throwable) {
                // No loader is touched here, so applying a coupon has no progress state in this
                // view model.
                applyCouponCodeError.postValue(Constants.getErrorMessage(e))

            }
        }
        val applyCouponCodeRequest=ReqApplyCouponCode(couponCode)
        marketPlaceRepository.applyCouponCode(applyCouponCodeRequest,Prefs.getString(Constants.MY_ORGANIZATION,""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respApplyCouponCodeDisposable)
    }

    private var respRemoveCouponCode = MutableLiveData<RespRemoveCouponCode>()
    private lateinit var respRemoveCouponCodeDisposable : DisposableSingleObserver<RespRemoveCouponCode>
    private var removeCouponCodeError = MutableLiveData<String>()

    val removeCouponCodesError :LiveData<String> get() = removeCouponCodeError

    fun removeCouponCodeResponse():LiveData<RespRemoveCouponCode>{
        return respRemoveCouponCode
    }

    /**
     * Needs no code because only the organization id is sent. Success posts to
     * respRemoveCouponCode, while failures go to removeFromCartError rather than
     * removeCouponCodeError, so a UI watching removeCouponCodesError sees nothing from this call.
     */
    fun removeCouponCode() {
        respRemoveCouponCodeDisposable =  object : DisposableSingleObserver<RespRemoveCouponCode>(){
            override fun onSuccess(t: RespRemoveCouponCode) {
                respRemoveCouponCode.postValue(t)
            }

            override fun onError(e: Throwable) {
                removeFromCartError.postValue(Constants.getErrorMessage(e))

            }
        }
        marketPlaceRepository.removeCouponCode(Prefs.getString(Constants.MY_ORGANIZATION,""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respRemoveCouponCodeDisposable)
    }


}
