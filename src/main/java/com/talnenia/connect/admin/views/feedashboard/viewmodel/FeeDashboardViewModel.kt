/*
 * Runs the admin fee dashboard's five network calls through a repository and hands each result to
 * the screen through LiveData. Every request method builds a fresh single-shot observer, wraps the
 * stored organisation id in a request object, runs the repository's Single on the io scheduler,
 * and delivers on the main thread. Each observer is also registered in one CompositeDisposable.
 * Successes go to a LiveData for that call, while all failures share one error stream, and only
 * the transaction and chart calls touch the loader stream. disposeElements ends every outstanding
 * call and belongs after the last request.
 */
package com.talnenia.connect.admin.views.feedashboard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.feedashboard.ReqFetchFeeTransChart
import com.talnenia.connect.admin.model.feedashboard.ReqFetchFeeTransactions
import com.talnenia.connect.admin.model.feedashboard.ReqFetchPendingFees
import com.talnenia.connect.admin.model.feedashboard.ReqFetchTotalRevenue
import com.talnenia.connect.admin.model.feedashboard.ReqNotifyPendingFeeStudents
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransChart
import com.talnenia.connect.admin.model.feedashboard.RespFetchFeeTransactions
import com.talnenia.connect.admin.model.feedashboard.RespFetchPendingFees
import com.talnenia.connect.admin.model.feedashboard.RespFetchTotalRevenue
import com.talnenia.connect.admin.model.feedashboard.RespNotifyPendingFeeStudents
import com.talnenia.connect.admin.repository.AdminFeeDashboardRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Keeps no cache: each call replaces its LiveData value only when the response arrives, so
 * observers keep seeing the previous value until then.
 */
class FeeDashboardViewModel(private val adminFeeDashboardRepository: AdminFeeDashboardRepository) : ViewModel() {

    /** Observer Declaration Section */
    private lateinit var respFetchTotalRevenueDisposable:DisposableSingleObserver<RespFetchTotalRevenue>
    /**
     * Each of these fields keeps only the latest observer of its call. A second call before the
     * first finishes overwrites the reference, but both observers stay in the composite and both
     * post to the same LiveData, in completion order.
     */
    private lateinit var respFetchPendingFeesDisposable:DisposableSingleObserver<RespFetchPendingFees>
    private lateinit var respNotifyPendingFeeStudentsDisposable:DisposableSingleObserver<RespNotifyPendingFeeStudents>
    private lateinit var respFetchFeeTransactionsDisposable:DisposableSingleObserver<RespFetchFeeTransactions>
    private lateinit var respFetchFeeTransChartDisposable:DisposableSingleObserver<RespFetchFeeTransChart>

    /** Common variables */
    private val orgId = Prefs.getString("my_organization","")

    /** Error & Loader Center */
    private val feeLoader = MutableLiveData<Boolean>()
    /**
     * Only the transaction and chart callbacks post here, and only ever false, on both success and
     * failure; nothing in this class posts true.
     */
    fun getFeeLoader(): LiveData<Boolean> = feeLoader

    /**
     * Shared by all five calls, so an observer gets the text from Constants.getErrorMessage but
     * cannot tell which request failed.
     */
    private val feeError = MutableLiveData<String>()
    fun getFeeError(): LiveData<String> = feeError

    /** Disposable management */
    private val compositeDisposable = CompositeDisposable()

    /** Response livedatas */
    private val respFetchTotalRevenue = MutableLiveData<RespFetchTotalRevenue>()
    private val respFetchPendingFees = MutableLiveData<RespFetchPendingFees>()
    private val respNotifyPendingFeeStudents = MutableLiveData<RespNotifyPendingFeeStudents>()
    private val respFetchFeeTransactions = MutableLiveData<RespFetchFeeTransactions>()
    private val respFetchFeeTransChart = MutableLiveData<RespFetchFeeTransChart>()

    /** Fetch Total Revenue */
    fun fetchTotalRevenueResponse(): LiveData<RespFetchTotalRevenue> = respFetchTotalRevenue
    /**
     * Returns at once; the result appears later in respFetchTotalRevenue, and dateRange is passed
     * to the repository unchanged.
     */
    fun getTotalFeeRevenue(dateRange:String){

        respFetchTotalRevenueDisposable = object:DisposableSingleObserver<RespFetchTotalRevenue>(){

            override fun onSuccess(t: RespFetchTotalRevenue) {

                // postValue dispatches later even though this already runs on the main thread, and
                // if two calls finish before dispatch, only the last value reaches observers.
                respFetchTotalRevenue.postValue(t)
            }

            override fun onError(e: Throwable) {

                feeError.postValue(Constants.getErrorMessage(e))
            }

        }

        // orgId was read once when this view model was created, so a later change to the stored
        // preference is not seen here.
        val reqFetchTotalRevenue = ReqFetchTotalRevenue(orgId)

        // subscribeOn puts the repository's work on the io pool and observeOn moves both callbacks
        // to the main thread; subscribing starts the request immediately.
        adminFeeDashboardRepository
            .getTotalFeeRevenue(dateRange,reqFetchTotalRevenue)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchTotalRevenueDisposable)

        // Added after subscribe, so disposing the composite cancels this call; if the composite is
        // already disposed, add disposes the observer straight away and its result is dropped.
        compositeDisposable.add(respFetchTotalRevenueDisposable)
    }

    /** Fetch Pending Fees */
    fun fetchPendingFeesResponse(): LiveData<RespFetchPendingFees> = respFetchPendingFees
    fun getPendingFees(dateRange:String){

        respFetchPendingFeesDisposable = object:DisposableSingleObserver<RespFetchPendingFees>(){
            override fun onSuccess(t: RespFetchPendingFees) {

                respFetchPendingFees.postValue(t)
            }

            override fun onError(e: Throwable) {

                feeError.postValue(Constants.getErrorMessage(e))
            }

        }

        val reqFetchPendingFees = ReqFetchPendingFees(orgId)

        adminFeeDashboardRepository
            .getPendingFees(dateRange,reqFetchPendingFees)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchPendingFeesDisposable)

        compositeDisposable.add(respFetchPendingFeesDisposable)
    }

    /** Notify Pending fee Students */
    fun notifyPendingFeeStudentsResponse(): LiveData<RespNotifyPendingFeeStudents> = respNotifyPendingFeeStudents
    fun notifyPendingFeeStudents(dateRange:String){

        respNotifyPendingFeeStudentsDisposable = object:DisposableSingleObserver<RespNotifyPendingFeeStudents>(){
            override fun onSuccess(t: RespNotifyPendingFeeStudents) {

                respNotifyPendingFeeStudents.postValue(t)
            }

            override fun onError(e: Throwable) {

                feeError.postValue(Constants.getErrorMessage(e))
            }

        }

        val reqNotifyPendingFeeStudents = ReqNotifyPendingFeeStudents(orgId)

        adminFeeDashboardRepository
            .notifyPendingFeeStudents(dateRange,reqNotifyPendingFeeStudents)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respNotifyPendingFeeStudentsDisposable)

        compositeDisposable.add(respNotifyPendingFeeStudentsDisposable)
    }

    /** Fetch Fee Transactions */
    fun fetchFeeTransactionsResponse(): LiveData<RespFetchFeeTransactions> = respFetchFeeTransactions
    /**
     * pageLimit goes straight to the repository. Each result replaces the previous one in
     * respFetchFeeTransactions rather than being appended, so combining pages across calls is up
     * to the observer.
     */
    fun getFeeTransactions(dateRange:String,pageLimit:Int){

        respFetchFeeTransactionsDisposable = object:DisposableSingleObserver<RespFetchFeeTransactions>(){
            override fun onSuccess(t: RespFetchFeeTransactions) {

                respFetchFeeTransactions.postValue(t)
                feeLoader.postValue(false)
            }

            override fun onError(e: Throwable) {

                // The loader is cleared on failure as well, so it does not stay on after an error.
                feeLoader.postValue(false)
                feeError.postValue(Constants.getErrorMessage(e))
            }

        }

        val reqFetchFeeTransactions = ReqFetchFeeTransactions(orgId)

        adminFeeDashboardRepository
            .getFeeTransactions(dateRange,pageLimit,reqFetchFeeTransactions)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchFeeTransactionsDisposable)

        compositeDisposable.add(respFetchFeeTransactionsDisposable)
    }

    /** Fetch Fee Transactions Chart */
    fun fetchFeeTransChartResponse(): LiveData<RespFetchFeeTransChart> = respFetchFeeTransChart
    /**
     * Takes a dataFormat rather than a dateRange and passes it unchanged; otherwise follows the
     * same path as getFeeTransactions, including clearing the loader on both outcomes.
     */
    fun getFeeTransactionChart(dataFormat:String){

        respFetchFeeTransChartDisposable = object:DisposableSingleObserver<RespFetchFeeTransChart>(){
            override fun onSuccess(t: RespFetchFeeTransChart) {

                respFetchFeeTransChart.postValue(t)
                feeLoader.postValue(false)
            }

            override fun onError(e: Throwable) {

                feeLoader.postValue(false)
                feeError.postValue(Constants.getErrorMessage(e))
            }

        }

        val reqFetchFeeTransChart = ReqFetchFeeTransChart(orgId)

        adminFeeDashboardRepository
            .getFeeTransactionChart(dataFormat,reqFetchFeeTransChart)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchFeeTransChartDisposable)

        compositeDisposable.add(respFetchFeeTransChartDisposable)
    }

    /** Observer management */
    fun disposeElements(){

        // The guard makes repeat calls harmless. Once disposed, the composite disposes any
        // observer added later, so requests started after this deliver nothing.
        if(!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }
}
