/*
 * Loads batch and student-fee data for an admin fee screen, runs fee actions, and exposes each
 * result through LiveData that the UI observes. Each public method builds a new RxJava
 * DisposableSingleObserver, stores it in a private field, and subscribes it to one Single from
 * AdminBatchRepository or FeesRepository. Calling the method is what starts the request. A success
 * goes to a LiveData for that kind of result, and a failure from any method posts its localized
 * message to the one shared messageLiveData. No call order is needed, but getAllBatches,
 * fetchTotalFeeRevenue and fetchFeeTransactions take the organisation id from Prefs under
 * "my_organization".
 */
package com.talnenia.connect.admin.views.feestats.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.fees.ReqAllStudentFee
import com.talnenia.connect.admin.model.fees.ReqFeeRevenue
import com.talnenia.connect.admin.model.fees.ReqModifyFeesDate
import com.talnenia.connect.admin.model.fees.ReqPendingFees
import com.talnenia.connect.admin.model.fees.ReqPendingFeesTotal
import com.talnenia.connect.admin.model.fees.ReqStudentFeeTransactions
import com.talnenia.connect.admin.model.fees.ReqStudentFeesActions
import com.talnenia.connect.admin.model.fees.RespAllStudentFees
import com.talnenia.connect.admin.model.fees.RespFeeRevenue
import com.talnenia.connect.admin.model.fees.RespModifyFeesDate
import com.talnenia.connect.admin.model.fees.RespPendingFees
import com.talnenia.connect.admin.model.fees.RespPendingFeesTotal
import com.talnenia.connect.admin.model.fees.RespStudentFeeTransactions
import com.talnenia.connect.admin.model.fees.RespStudentFeesActions
import com.talnenia.connect.admin.repository.AdminBatchRepository
import com.talnenia.connect.admin.repository.FeesRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Holds no request state beyond the latest observer of each kind, so the results outlive
 * configuration changes only through the LiveData fields below.
 */
class AdminFeeStatViewModel(
    val batchRepository: AdminBatchRepository,
    val feesApi: FeesRepository
) : ViewModel() {

    /**
     * Each field is assigned just before its first subscribe, so the lateinit values are never
     * read before being set; a new call overwrites the reference, while an earlier in-flight
     * request still reports to the observer object it was subscribed with.
     */
    private lateinit var batchListObserver: DisposableSingleObserver<RespBatchesInOrganisation>
    private lateinit var feesDataObserver: DisposableSingleObserver<RespAllStudentFees>
    private lateinit var feeActionSuccessObserver: DisposableSingleObserver<RespStudentFeesActions>
    private lateinit var fetchPendingFeesSuccessObserver: DisposableSingleObserver<RespPendingFees>
    private lateinit var modifyFeesSuccessObserver: DisposableSingleObserver<RespModifyFeesDate>
    private lateinit var totalRevenueSuccessObserver: DisposableSingleObserver<RespFeeRevenue>
    private lateinit var feeTransactionSuccessObserver:
            DisposableSingleObserver<RespStudentFeeTransactions>
    private lateinit var getPendingFeeTotalSuccessObserver:
            DisposableSingleObserver<RespPendingFeesTotal>

    /**
     * Receives the batches list from the response as is, with no filtering or copying in this
     * class.
     */
    var batchListLiveData: MutableLiveData<MutableList<RespBatchesInOrganisation.Batche>> =
        MutableLiveData()

    /**
     * Shared error sink for every request in this class, so one observer sees failures from all of
     * them in arrival order.
     */
    var messageLiveData = MutableLiveData<String>()
    var feesListLiveData = MutableLiveData<RespAllStudentFees>()
    /**
     * Fed by both sendStudentFeesNotification and deleteStudentInstallment, so a value here does
     * not say which action succeeded.
     */
    var feeActionSuccess = MutableLiveData<RespStudentFeesActions>()
    var fetchPendingFeesSuccess = MutableLiveData<RespPendingFees>()
    var modifyFeesSuccess = MutableLiveData<RespModifyFeesDate>()
    /**
     * Fed by both fetchTotalFeeRevenue and fetchCustomTotalFeeRevenue; if both run, the value that
     * arrives last is the one the UI keeps.
     */
    var totalRevenueSuccess = MutableLiveData<RespFeeRevenue>()
    /**
     * Fed by both fetchFeeTransactions and fetchCustomFeeTransactions, with the same last-arrival
     * behaviour as totalRevenueSuccess.
     */
    var feeTransactionSuccess = MutableLiveData<RespStudentFeeTransactions>()
    var getPendingFeeTotalSuccess = MutableLiveData<RespPendingFeesTotal>()

    /**
     * Requests every batch in the organisation whose id is stored in Prefs and publishes the batch
     * list, or the error message.
     */
    fun getAllBatches() {
        val batchesInOrganization = ReqBatchesInOrganisation(
            Prefs.getString("my_organization", "")
        )
        batchListObserver = object : DisposableSingleObserver<RespBatchesInOrganisation>() {
            override fun onSuccess(resp: RespBatchesInOrganisation) {
                // postValue hands the value to the main thread, so it is legal from whatever
                // thread onSuccess runs on; if several posts come before dispatch, only the last
                // is delivered.
                batchListLiveData.postValue(resp.batches)
            }

            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage)
            }
        }
        batchRepository
            .getAllBatchesInOrganisation(batchesInOrganization)
            .subscribeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(batchListObserver)
    }

    /*********************************Student Fee Apis******************************************/

    fun getFeesData(body: ReqAllStudentFee) {
        // Passes the caller's request body through unchanged and publishes the whole response
        // rather than only its list.
        feesDataObserver = object : DisposableSingleObserver<RespAllStudentFees>() {
            override fun onSuccess(t: RespAllStudentFees) {
                feesListLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage)
            }
        }
        // The network call runs on the io scheduler, and the callbacks switch to the main thread
        // before posting.
        feesApi.getAllStudentFees(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(feesDataObserver)
    }

    /**
     * Fetches pending fees using the caller-built ReqPendingFees and posts the full response to
     * fetchPendingFeesSuccess.
     */
    fun getPendingStudentsFee(body: ReqPendingFees) {
        fetchPendingFeesSuccessObserver = object : DisposableSingleObserver<RespPendingFees>() {
            override fun onSuccess(t: RespPendingFees) {
                fetchPendingFeesSuccess.postValue(t)
            }
            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage)
            }
        }
        feesApi.getPendingFees(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(fetchPendingFeesSuccessObserver)
    }

    /**
     * Sends a fee notification for one student fee record, identified only by the id placed in
     * ReqStudentFeesActions.
     */
    fun sendStudentFeesNotification(id: String) {
        feeActionSuccessObserver = object : DisposableSingleObserver<RespStudentFeesActions>() {
            override fun onSuccess(t: RespStudentFeesActions) {
                feeActionSuccess.postValue(t)
            }
            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage)
            }
        }
        // The same request type serves both notify and delete; only the repository method decides
        // which action the server takes.
        val body = ReqStudentFeesActions()
        body.studentFeeId = id
        feesApi.notifyStudentFees(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(feeActionSuccessObserver)
    }

    /**
     * Deletes one student fee installment by id, reporting through the same feeActionSuccess
     * LiveData as notifications.
     */
    fun deleteStudentInstallment(id: String) {
        feeActionSuccessObserver = object : DisposableSingleObserver<RespStudentFeesActions>() {
            override fun onSuccess(t: RespStudentFeesActions) {
                feeActionSuccess.postValue(t)
            }
            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage)
            }
        }
        val body = ReqStudentFeesActions()
        body.studentFeeId = id
        feesApi.deleteStudentFees(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(feeActionSuccessObserver)
    }

    /**
     * Changes a student fee date using the caller's ReqModifyFeesDate and posts the server's reply
     * to modifyFeesSuccess.
     */
    fun modifyFees(body: ReqModifyFeesDate) {
        modifyFeesSuccessObserver = object : DisposableSingleObserver<RespModifyFeesDate>() {
            override fun onSuccess(t: RespModifyFeesDate) {
                modifyFeesSuccess.postValue(t)
            }
            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage)
            }
        }
        feesApi.modifyStudentFeeDate(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(modifyFeesSuccessObserver)
    }

    /**
     * dateRange is passed to the repository as a separate argument beside the body, so its
     * accepted values are defined by FeesRepository, not here.
     */
    fun fetchTotalFeeRevenue(dateRange:String){
        totalRevenueSuccessObserver = object:DisposableSingleObserver<RespFeeRevenue>(){
            override fun onSuccess(t: RespFeeRevenue) {
                totalRevenueSuccess.postValue(t)
            }
            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage)
            }
        }

        // Only orgId is set on the body; any other fields keep their defaults from ReqFeeRevenue.
        val body = ReqFeeRevenue()
        body.orgId = Prefs.getString("my_organization", "")

        feesApi.fetchTotalRevenue(body, dateRange)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(totalRevenueSuccessObserver)
    }

    /**
     * Same flow as fetchTotalFeeRevenue but for the transaction list, with orgId again taken from
     * Prefs.
     */
    fun fetchFeeTransactions(dateRange:String){
        feeTransactionSuccessObserver = object:DisposableSingleObserver<RespStudentFeeTransactions>(){
            override fun onSuccess(t: RespStudentFeeTransactions) {
                feeTransactionSuccess.postValue(t)
            }
            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage)
            }
        }

        val body = ReqStudentFeeTransactions()
        body.orgId=Prefs.getString("my_organization", "")

        feesApi.fetchStudentFeeTransactions(body,dateRange)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(feeTransactionSuccessObserver)
    }

    /**
     * Custom-range revenue sends only start and end, with no body or organisation id built here,
     * and reuses totalRevenueSuccessObserver and totalRevenueSuccess.
     */
    fun fetchCustomTotalFeeRevenue(start:String, end:String){
        totalRevenueSuccessObserver = object:DisposableSingleObserver<RespFeeRevenue>(){
            override fun onSuccess(t: RespFeeRevenue) {
                totalRevenueSuccess.postValue(t)
            }
            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage)
            }
        }

        feesApi.fetchCustomTotalRevenue(start, end)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(totalRevenueSuccessObserver)
    }

    /**
     * Custom-range transactions mirror fetchCustomTotalFeeRevenue: start and end strings go
     * straight to the repository, and the result lands in feeTransactionSuccess.
     */
    fun fetchCustomFeeTransactions(start:String, end: String){
        feeTransactionSuccessObserver = object:DisposableSingleObserver<RespStudentFeeTransactions>(){
            override fun onSuccess(t: RespStudentFeeTransactions) {
                feeTransactionSuccess.postValue(t)
            }
            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage)
            }
        }
        feesApi.fetchCustomStudentFeeTransactions(start,end)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(feeTransactionSuccessObserver)
    }

    /**
     * Fetches the pending fee total for the caller-built ReqPendingFeesTotal and posts it to
     * getPendingFeeTotalSuccess, or the error to messageLiveData.
     */
    fun fetchTotalPendingFee(body:ReqPendingFeesTotal){
        getPendingFeeTotalSuccessObserver = object: DisposableSingleObserver<RespPendingFeesTotal>(){

            override fun onSuccess(t: RespPendingFeesTotal) {
                getPendingFeeTotalSuccess.postValue(t)
            }

            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage)
            }
        }
        feesApi.fetchTotalPendingFee(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getPendingFeeTotalSuccessObserver)
    }


}
