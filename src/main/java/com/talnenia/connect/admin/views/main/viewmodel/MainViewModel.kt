/*
 * Runs the admin dashboard's network requests and hands their results to the UI through LiveData.
 * Every fetch method follows the same steps. It builds a DisposableSingleObserver and a request
 * carrying the organization id stored in Prefs under "my_organization". It then asks
 * MainRepository for a Single, subscribes on the io scheduler, observes on the main thread and
 * adds the observer to one shared CompositeDisposable. Each request posts its result to its own
 * success LiveData and its failure to its own or a shared error LiveData; views read these through
 * getters typed as read-only LiveData. Six requests share one loader and one error LiveData, and
 * disposeElements ends every registered request at once.
 */
package com.talnenia.connect.admin.views.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.csm.ReqCsmDetails
import com.talnenia.connect.admin.model.csm.RespCsmDetails
import com.talnenia.connect.admin.model.main.ReqAdminDashboardProgress
import com.talnenia.connect.admin.model.main.ReqDateWiseRevenue
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.ReqFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.ReqFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.ReqSendPushNotification
import com.talnenia.connect.admin.model.main.ReqTutorPayment
import com.talnenia.connect.admin.model.main.RespAdminDashboardProgress
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.RespFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.RespFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.RespSendPushNotification
import com.talnenia.connect.admin.model.main.RespTutorPayment
import com.talnenia.connect.admin.model.main.RespTutorPurchaseHistory
import com.talnenia.connect.admin.model.revenue.ReqFetchTotalRevenue
import com.talnenia.connect.admin.model.revenue.RespChartWiseRevenue
import com.talnenia.connect.admin.model.revenue.RespFetchTotalRevenue
import com.talnenia.connect.admin.model.revenue.RespPendingStudentsFees
import com.talnenia.connect.admin.model.revenue.RespRevenueFromStudent
import com.talnenia.connect.admin.model.revenue.RespStudentFeesTransaction
import com.talnenia.connect.admin.repository.MainRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.adapter.rxjava2.HttpException

/**
 * All requests go through the injected MainRepository. The view model keeps no data of its own
 * beyond the last value posted to each LiveData.
 */
class MainViewModel(private val mainRepository : MainRepository) : ViewModel() {

    /**
     * Dashboard-progress state. Unlike every other error holder here, its error LiveData carries
     * an Int HTTP status code such as 404 or 500 rather than a message.
     */
    private var adminDashboardProgress : MutableLiveData<RespAdminDashboardProgress> = MutableLiveData()
    private var adminDashboardProgressError : MutableLiveData<Int> = MutableLiveData()
    private var adminDashboardProgressLoader : MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Holds every observer subscribed by the fetch methods so disposeElements can cancel them
     * together. Once disposed it stays disposed, and CompositeDisposable disposes any observer
     * added to it after that at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Tutor-payment state. The success holder receives the whole list returned by the repository
     * in one post, not item by item.
     */
    private var tutorPaymentSuccess: MutableLiveData<List<RespTutorPayment>> = MutableLiveData()
    private var tutorPaymentError: MutableLiveData<String> = MutableLiveData()
    private var tutorPaymentLoader: MutableLiveData<Boolean> = MutableLiveData()

    private var csmDetailsSuccess: MutableLiveData<RespCsmDetails> = MutableLiveData()
    private var csmDetailsError: MutableLiveData<String> = MutableLiveData()
    private var csmDetailsLoader: MutableLiveData<Boolean> = MutableLiveData()

    private var productPurchaseHistorySuccess: MutableLiveData<RespTutorPurchaseHistory> = MutableLiveData()
    var productPurchaseHistoryError: MutableLiveData<String> = MutableLiveData()
    var productPurchaseHistoryLoader : MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Shared by sendPushNotificationForCart and the five start/end requests that follow it.
     * Because one loader and one error serve six requests, any one of them finishing posts false
     * while others may still be running. An error message also does not say which of the six
     * requests failed.
     */
    private var revenueError : MutableLiveData<String> = MutableLiveData()
    private var revenueLoader : MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Success holders for the six requests that share revenueLoader and revenueError. Each holder
     * keeps only the latest response posted to it.
     */
    private var respSendPushNotification : MutableLiveData<RespSendPushNotification> = MutableLiveData()
    private var respFetchLastWeekRevenueAmount : MutableLiveData<RespFetchLastWeekRevenueAmount> = MutableLiveData()
    private var respFetchLastWeekProductSold : MutableLiveData<RespFetchLastWeekProductSold> = MutableLiveData()
    private var respDateWiseRevenue : MutableLiveData<RespDateWiseRevenue> = MutableLiveData()
    private var respFetchProductPurchaseTotals : MutableLiveData<RespFetchProductPurchaseTotals> = MutableLiveData()
    private var respFetchStudentTransactionHistory : MutableLiveData<RespFetchStudentTransactionHistory> = MutableLiveData()

    /**
     * Success and error holders for the five requests that take a dateRange or dataFormat string.
     * These requests post to no loader, so their success or error value is the only sign that they
     * have finished.
     */
    private var totalRevenueSuccess : MutableLiveData<RespFetchTotalRevenue> = MutableLiveData()
    private var totalRevenueError : MutableLiveData<String> = MutableLiveData()

    private var revenueFromStudentSuccess : MutableLiveData<RespRevenueFromStudent> = MutableLiveData()
    private var revenueFromStudentError : MutableLiveData<String> = MutableLiveData()

    private var pendingStudentsFeesSuccess : MutableLiveData<RespPendingStudentsFees> = MutableLiveData()
    private var pendingStudentsFeesError : MutableLiveData<String> = MutableLiveData()

    private var chartWiseRevenueSuccess : MutableLiveData<RespChartWiseRevenue> = MutableLiveData()
    private var chartWiseRevenueError : MutableLiveData<String> = MutableLiveData()

    private var studentFeesTransactionSuccess : MutableLiveData<RespStudentFeesTransaction> = MutableLiveData()
    private var studentFeesTransactionError : MutableLiveData<String> = MutableLiveData()

    /**
     * Each observer field is overwritten on every call to its fetch method. The earlier observer
     * stays in compositeDisposable and keeps running, so two quick calls both post. The LiveData
     * then ends up with whichever response arrived last, which need not be the one from the latest
     * call.
     */
    private lateinit var totalRevenueDisposableObserver : DisposableSingleObserver<RespFetchTotalRevenue>
    private lateinit var revenueFromStudentDisposableObserver : DisposableSingleObserver<RespRevenueFromStudent>
    private lateinit var adminDashboardProgressDisposableObserver : DisposableSingleObserver<RespAdminDashboardProgress>
    private lateinit var tutorPaymentDisposableObserver : DisposableSingleObserver<List<RespTutorPayment>>
    private lateinit var csmDetailsDisposableObserver : DisposableSingleObserver<RespCsmDetails>
    private lateinit var productPurchaseHistoryDisposableObserver : DisposableSingleObserver<RespTutorPurchaseHistory>
    private lateinit var pendingStudentsFeesDisposableObserver : DisposableSingleObserver<RespPendingStudentsFees>
    private lateinit var chartWiseRevenueDisposableObserver : DisposableSingleObserver<RespChartWiseRevenue>
    private lateinit var studentFeesTransactionDisposableObserver : DisposableSingleObserver<RespStudentFeesTransaction>

    /**
     * The same per-call replacement applies to these observers, which serve the six requests that
     * share revenueLoader.
     */
    private lateinit var respSendPushNotificationDisposable : DisposableSingleObserver<RespSendPushNotification>
    private lateinit var respFetchLastWeekRevenueAmountDisposable : DisposableSingleObserver<RespFetchLastWeekRevenueAmount>
    private lateinit var respFetchLastWeekProductSoldDisposable : DisposableSingleObserver<RespFetchLastWeekProductSold>
    private lateinit var respDateWiseRevenueDisposable : DisposableSingleObserver<RespDateWiseRevenue>
    private lateinit var respFetchProductPurchaseTotalsDisposable : DisposableSingleObserver<RespFetchProductPurchaseTotals>
    private lateinit var respFetchStudentTransactionHistoryDisposable : DisposableSingleObserver<RespFetchStudentTransactionHistory>



    /**
     * Each getter upcasts its MutableLiveData to LiveData, so views can observe it but cannot post
     * to it. The same instance is returned every time, so an observer registered once keeps
     * receiving later results.
     */
    fun totalRevenueSuccess(): LiveData<RespFetchTotalRevenue>{
        return totalRevenueSuccess
    }

    fun totalRevenueError(): LiveData<String>{
        return totalRevenueError
    }

    fun studentFeesTransactionSuccess(): LiveData<RespStudentFeesTransaction>{
        return studentFeesTransactionSuccess
    }

    fun studentFeesTransactionError(): LiveData<String>{
        return studentFeesTransactionError
    }

    fun pendingStudentsFeesSuccess(): LiveData<RespPendingStudentsFees>{
        return pendingStudentsFeesSuccess
    }

    fun pendingStudentsFeesError(): LiveData<String>{
        return pendingStudentsFeesError
    }

    fun chartWiseRevenueSuccess(): LiveData<RespChartWiseRevenue>{
        return chartWiseRevenueSuccess
    }

    fun chartWiseRevenueError(): LiveData<String>{
        return chartWiseRevenueError
    }

    fun revenueFromStudentSuccess(): LiveData<RespRevenueFromStudent>{
        return revenueFromStudentSuccess
    }

    fun revenueFromStudentError(): LiveData<String>{
        return revenueFromStudentError
    }

    fun csmDetailsSuccess(): LiveData<RespCsmDetails>{
        return csmDetailsSuccess
    }

    fun csmDetailsError(): LiveData<String>{
        return csmDetailsError
    }

    fun adminDashboardProgressSuccess(): LiveData<RespAdminDashboardProgress>{
        return adminDashboardProgress
    }

    /**
     * Emits only for HttpException failures. A failure of another type, for example no network
     * connection, posts nothing to any LiveData a view can read, so a view watching only this
     * holder sees no sign of it.
     */
    fun adminDashboardProgressFailure(): LiveData<Int>{
        return adminDashboardProgressError
    }

    /**
     * Backed by tutorPaymentSuccess, which getTutorPayment fills.
     */
    fun tutorFeesSuccess(): LiveData<List<RespTutorPayment>>{
        return tutorPaymentSuccess
    }

    fun tutorFeesError(): LiveData<String>{
        return tutorPaymentError
    }

    /**
     * Filled by fetchProductPurchaseTotals. Its errors go to the shared revenueError, not to a
     * holder of its own.
     */
    fun fetchProductPurchaseTotalsResponse() : LiveData<RespFetchProductPurchaseTotals> {
        return respFetchProductPurchaseTotals
    }
    fun fetchStudentTransactionHistoryResponse() : LiveData<RespFetchStudentTransactionHistory> {
        return respFetchStudentTransactionHistory
    }


    /**
     * Starts one request and returns at once. The result arrives later through
     * adminDashboardProgressSuccess or, for HTTP errors only, adminDashboardProgressFailure.
     */
    fun getAdminDashboardProgress(){
        adminDashboardProgressDisposableObserver = object : DisposableSingleObserver<RespAdminDashboardProgress>(){
            override fun onSuccess(t: RespAdminDashboardProgress) {
                // postValue hands the value to the main thread asynchronously. If one holder is
                // posted to several times before that runs, only the last value is delivered.
                adminDashboardProgress.postValue(t)
                adminDashboardProgressLoader.postValue(false)
            }

            // The error is checked for retrofit's HttpException so its status code can be read. Only
            // errors of that type post a code; the loader is cleared for every error.
            override fun onError(e: Throwable) {
                val httpException = e as? HttpException
                if (httpException != null) {
                    val code = httpException.code()
                    adminDashboardProgressError.postValue(code)
                }
                adminDashboardProgressLoader.postValue(false)
            }
        }

        val reqAdminDashboardProgress = ReqAdminDashboardProgress()
        // The organization id is read from Prefs on each call, so a newly stored id affects the
        // next request but not one already running. When nothing is stored, Prefs returns the
        // empty-string default given here.
        reqAdminDashboardProgress.orgId = Prefs.getString("my_organization","")

        // subscribeOn runs the repository call on the io pool, and observeOn brings onSuccess and
        // onError back to the main thread; without observeOn the callbacks would run on an io
        // thread.
        val single = mainRepository.fetchAdminDashboardProgress(reqAdminDashboardProgress)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // The Single is subscribed before the observer is added to the composite. If the composite
        // is already disposed, add disposes the observer at once and its result is dropped.
        single.subscribe(adminDashboardProgressDisposableObserver)
        compositeDisposable.add(adminDashboardProgressDisposableObserver)
    }

    fun getTutorPayment(){
        tutorPaymentDisposableObserver = object : DisposableSingleObserver<List<RespTutorPayment>>(){
            override fun onSuccess(t: List<RespTutorPayment>) {
                tutorPaymentSuccess.postValue(t)
                tutorPaymentLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // Constants.getErrorMessage turns any Throwable into the String this holder
                // carries, so every failure type reaches the view, not only HTTP errors.
                tutorPaymentError.postValue(Constants.getErrorMessage(e))
                tutorPaymentLoader.postValue(false)
            }
        }

        val reqTutorPayment = ReqTutorPayment()
        reqTutorPayment.orgId = Prefs.getString("my_organization","")

        val single = mainRepository.fetchTutorPayment(reqTutorPayment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(tutorPaymentDisposableObserver)
        compositeDisposable.add(tutorPaymentDisposableObserver)
    }

    /**
     * Same flow as getTutorPayment, for the stored organization. It reports through
     * csmDetailsSuccess and csmDetailsError.
     */
    fun getCsmDetails(){
        csmDetailsDisposableObserver = object : DisposableSingleObserver<RespCsmDetails>(){
            override fun onSuccess(t: RespCsmDetails) {
                csmDetailsSuccess.postValue(t)
                csmDetailsLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                csmDetailsError.postValue(Constants.getErrorMessage(e))
                csmDetailsLoader.postValue(false)
            }
        }

        val reqCsmDetails = ReqCsmDetails()
        reqCsmDetails.orgId = Prefs.getString("my_organization","")

        val single = mainRepository.fetchCsmDetails(reqCsmDetails)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(csmDetailsDisposableObserver)
        compositeDisposable.add(csmDetailsDisposableObserver)
    }

    /**
     * Together with fetchProductPurchaseTotalsResponse and fetchStudentTransactionHistoryResponse,
     * these getters cover the six requests that share revenueLoader and revenueError.
     */
    fun sendPushNotificationResponse(): LiveData<RespSendPushNotification>{
        return respSendPushNotification
    }
    fun fetchLastWeekRevenueAmountResponse(): LiveData<RespFetchLastWeekRevenueAmount>{
        return respFetchLastWeekRevenueAmount
    }
    fun fetchLastWeekProductSoldResponse(): LiveData<RespFetchLastWeekProductSold>{
        return respFetchLastWeekProductSold
    }
    fun dateWiseRevenueResponse(): LiveData<RespDateWiseRevenue>{
        return respDateWiseRevenue
    }
    fun revenueError(): LiveData<String>{
        return revenueError
    }
    /**
     * Posts false as soon as any of the six sharing requests completes, whether it succeeded or
     * failed.
     */
    fun revenueLoader(): LiveData<Boolean>{
        return revenueLoader
    }

    /**
     * Asks the repository to send a cart push notification for the stored organization. It is the
     * only shared-loader request that takes no start and end.
     */
    fun sendPushNotificationForCart(){
        respSendPushNotificationDisposable = object : DisposableSingleObserver<RespSendPushNotification>(){
            override fun onSuccess(t: RespSendPushNotification) {
                respSendPushNotification.postValue(t)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        // The organization id goes into the constructor here, whereas ReqTutorPayment and the
        // other no-argument requests have orgId set after construction.
        val que = ReqSendPushNotification(Prefs.getString("my_organization", ""))

        val single = mainRepository.sendPushNotificationForCart(que)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(respSendPushNotificationDisposable)
        compositeDisposable.add(respSendPushNotificationDisposable)
    }

    /**
     * start and end are passed on as given, with no parsing or order check, so a start later than
     * end reaches the repository unchanged.
     */
    fun fetchLastWeekRevenueAmount(start:String, end: String){
        respFetchLastWeekRevenueAmountDisposable = object : DisposableSingleObserver<RespFetchLastWeekRevenueAmount>(){
            override fun onSuccess(t: RespFetchLastWeekRevenueAmount) {
                respFetchLastWeekRevenueAmount.postValue(t)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        // The arguments are passed by position as end, organization id, start, the reverse of this
        // method's parameter order. For example, fetchLastWeekRevenueAmount("a", "b") builds the
        // request from "b", the stored id and "a". All three values are Strings, so a swap here
        // would still compile.
        val reqFetchLastWeekRevenueAmount = ReqFetchLastWeekRevenueAmount(end, Prefs.getString("my_organization", ""), start)

        val single = mainRepository.fetchLastWeekRevenueAmount(reqFetchLastWeekRevenueAmount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(respFetchLastWeekRevenueAmountDisposable)
        compositeDisposable.add(respFetchLastWeekRevenueAmountDisposable)
    }

    fun fetchLastWeekProductSold(start:String, end: String){
        respFetchLastWeekProductSoldDisposable = object : DisposableSingleObserver<RespFetchLastWeekProductSold>(){
            override fun onSuccess(t: RespFetchLastWeekProductSold) {
                respFetchLastWeekProductSold.postValue(t)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        // Uses the same end, organization id, start order as the last-week revenue request.
        val reqFetchLastWeekProductSold = ReqFetchLastWeekProductSold(end, Prefs.getString("my_organization", ""), start)

        val single = mainRepository.fetchLastWeekProductSold(reqFetchLastWeekProductSold)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(respFetchLastWeekProductSoldDisposable)
        compositeDisposable.add(respFetchLastWeekProductSoldDisposable)
    }

    /**
     * Fills respDateWiseRevenue, which views read through dateWiseRevenueResponse.
     */
    fun fetchDateWiseDataForChart(start:String, end: String){
        respDateWiseRevenueDisposable = object : DisposableSingleObserver<RespDateWiseRevenue>(){
            override fun onSuccess(t: RespDateWiseRevenue) {
                respDateWiseRevenue.postValue(t)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        val reqDateWiseRevenue = ReqDateWiseRevenue(end, Prefs.getString("my_organization", ""), start)

        val single = mainRepository.fetchDateWiseDataForChart(reqDateWiseRevenue)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(respDateWiseRevenueDisposable)
        compositeDisposable.add(respDateWiseRevenueDisposable)
    }

    /**
     * The all flag is not part of the request object. It goes to the repository as a separate
     * argument next to the request built from start and end.
     */
    fun fetchProductPurchaseTotals(start:String,end:String,all:Boolean){
        respFetchProductPurchaseTotalsDisposable = object : DisposableSingleObserver<RespFetchProductPurchaseTotals>(){
            override fun onSuccess(t: RespFetchProductPurchaseTotals) {
                respFetchProductPurchaseTotals.postValue(t)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        val reqFetchProductPurchaseTotals = ReqFetchProductPurchaseTotals(end, Prefs.getString("my_organization", ""), start)

        val single = mainRepository.fetchProductPurchaseTotals(reqFetchProductPurchaseTotals, all)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(respFetchProductPurchaseTotalsDisposable)
        compositeDisposable.add(respFetchProductPurchaseTotalsDisposable)
    }

    /**
     * Same shape as fetchProductPurchaseTotals: end, organization id and start go into the
     * request, all is passed beside it, and the result goes to respFetchStudentTransactionHistory.
     */
    fun fetchTransactionHistory(start:String, end: String, all: Boolean){
        respFetchStudentTransactionHistoryDisposable = object : DisposableSingleObserver<RespFetchStudentTransactionHistory>(){
            override fun onSuccess(t: RespFetchStudentTransactionHistory) {
                respFetchStudentTransactionHistory.postValue(t)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        val reqFetchStudentTransactionHistory = ReqFetchStudentTransactionHistory(end, Prefs.getString("my_organization", ""), start)

        val single = mainRepository.fetchTransactionHistory(reqFetchStudentTransactionHistory, all)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(respFetchStudentTransactionHistoryDisposable)
        compositeDisposable.add(respFetchStudentTransactionHistoryDisposable)
    }

    /**
     * dateRange goes to the repository next to a request that carries only the organization id.
     * Unlike the start/end requests, this group touches no loader.
     */
    fun fetchTotalRevenue(dateRange: String){
        totalRevenueDisposableObserver = object : DisposableSingleObserver<RespFetchTotalRevenue>(){
            override fun onSuccess(t: RespFetchTotalRevenue) {
                totalRevenueSuccess.postValue(t)
            }

            override fun onError(e: Throwable) {
                totalRevenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        // A fresh ReqFetchTotalRevenue is built on each call, so concurrent calls never share one
        // request object. The same type is the request for all five calls in this group.
        val reqTotalRevenue = ReqFetchTotalRevenue()
        reqTotalRevenue.orgId = Prefs.getString("my_organization", "")

        val single = mainRepository.fetchTotalRevenue(reqTotalRevenue, dateRange)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(totalRevenueDisposableObserver)
        compositeDisposable.add(totalRevenueDisposableObserver)
    }

    /**
     * Reuses ReqFetchTotalRevenue as its request and reports through revenueFromStudentSuccess and
     * revenueFromStudentError.
     */
    fun fetchRevenueFromStudent(dateRange: String){
        revenueFromStudentDisposableObserver = object : DisposableSingleObserver<RespRevenueFromStudent>(){
            override fun onSuccess(t: RespRevenueFromStudent) {
                revenueFromStudentSuccess.postValue(t)
            }

            override fun onError(e: Throwable) {
                revenueFromStudentError.postValue(Constants.getErrorMessage(e))
            }
        }

        val reqTotalRevenue = ReqFetchTotalRevenue()
        reqTotalRevenue.orgId = Prefs.getString("my_organization", "")

        val single = mainRepository.fetchRevenueFromStudent(reqTotalRevenue, dateRange)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(revenueFromStudentDisposableObserver)
        compositeDisposable.add(revenueFromStudentDisposableObserver)
    }

    /**
     * Reports through pendingStudentsFeesSuccess and pendingStudentsFeesError. Its request is
     * again a ReqFetchTotalRevenue, held here in a variable named reqPendingStudentsFees.
     */
    fun fetchTotalPendingRevenue(dateRange: String){
        pendingStudentsFeesDisposableObserver = object : DisposableSingleObserver<RespPendingStudentsFees>(){
            override fun onSuccess(t: RespPendingStudentsFees) {
                pendingStudentsFeesSuccess.postValue(t)
            }

            override fun onError(e: Throwable) {
                pendingStudentsFeesError.postValue(Constants.getErrorMessage(e))
            }
        }

        val reqPendingStudentsFees = ReqFetchTotalRevenue()
        reqPendingStudentsFees.orgId = Prefs.getString("my_organization", "")

        val single = mainRepository.fetchTotalPendingRevenue(reqPendingStudentsFees, dateRange)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(pendingStudentsFeesDisposableObserver)
        compositeDisposable.add(pendingStudentsFeesDisposableObserver)
    }

    /**
     * Takes dataFormat rather than a date range and passes it to the repository unchanged, next to
     * the organization request.
     */
    fun fetchChartwiseRevenue(dataFormat: String){
        chartWiseRevenueDisposableObserver = object : DisposableSingleObserver<RespChartWiseRevenue>(){
            override fun onSuccess(t: RespChartWiseRevenue) {
                chartWiseRevenueSuccess.postValue(t)
            }

            override fun onError(e: Throwable) {
                chartWiseRevenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        val reqTotalRevenue = ReqFetchTotalRevenue()
        reqTotalRevenue.orgId = Prefs.getString("my_organization", "")

        val single = mainRepository.fetchChartwiseRevenue(reqTotalRevenue, dataFormat)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(chartWiseRevenueDisposableObserver)
        compositeDisposable.add(chartWiseRevenueDisposableObserver)
    }

    /**
     * The last call that takes a dateRange. Its results go to studentFeesTransactionSuccess or
     * studentFeesTransactionError.
     */
    fun fetchStudentFeesTransaction(dateRange: String){
        studentFeesTransactionDisposableObserver = object : DisposableSingleObserver<RespStudentFeesTransaction>(){
            override fun onSuccess(t: RespStudentFeesTransaction) {
                studentFeesTransactionSuccess.postValue(t)
            }

            override fun onError(e: Throwable) {
                studentFeesTransactionError.postValue(Constants.getErrorMessage(e))
            }
        }

        val reqTotalRevenue = ReqFetchTotalRevenue()
        reqTotalRevenue.orgId = Prefs.getString("my_organization", "")

        val single = mainRepository.fetchStudentFeesTransaction(reqTotalRevenue, dateRange)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(studentFeesTransactionDisposableObserver)
        compositeDisposable.add(studentFeesTransactionDisposableObserver)
    }

    /**
     * Disposes every observer added so far, which cancels requests still running and stops their
     * callbacks from posting. The composite cannot be reused afterwards: a later fetch call still
     * subscribes, but its observer is disposed when it is added. Nothing in this class calls this
     * method, so its owner decides when disposal happens.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
