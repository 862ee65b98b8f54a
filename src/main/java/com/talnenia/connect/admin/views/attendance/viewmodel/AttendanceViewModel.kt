/*
 * Runs the attendance admin requests against AdminAttendanceRepository and passes the results to
 * the UI through LiveData. Each of the four request methods follows the same steps. It builds a
 * single-use DisposableSingleObserver, subscribes it to the repository's Single on the io
 * scheduler with delivery on the main thread, and registers it in one CompositeDisposable.
 * Successes go to a LiveData for that request, failures all go to the shared adminError, and both
 * paths post false to the shared adminLoader. The owner must call disposeElements to cancel
 * whatever is still pending.
 */
package com.talnenia.connect.admin.views.attendance.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespUpdateBatchAttendance
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.repository.AdminAttendanceRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AttendanceViewModel(private val adminAttendanceRepository: AdminAttendanceRepository) : ViewModel() {
    /**
     * Holds the observer from every request so that disposeElements can cancel all pending ones at
     * once. Once it has been disposed, RxJava disposes any observer added afterwards immediately,
     * so later requests deliver nothing.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Reassigned on each call. An earlier observer is still held by compositeDisposable, so an
     * overlapping earlier request can still post its result as well.
     */
    private lateinit var respBatchesInOrganisationDisposable: DisposableSingleObserver<RespBatchesInOrganisation>
    private val respBatchesInOrganisation = MutableLiveData<RespBatchesInOrganisation>()
    fun batchesInOrganisationResponse(): LiveData<RespBatchesInOrganisation> = respBatchesInOrganisation

    private lateinit var respFetchBatchAttendanceDisposable: DisposableSingleObserver<List<RespFetchBatchAttendance>>
    private val respFetchBatchAttendance = MutableLiveData<List<RespFetchBatchAttendance>>()
    fun fetchBatchAttendanceResponse(): LiveData<List<RespFetchBatchAttendance>> = respFetchBatchAttendance

    private lateinit var respStoreBatchAttendanceDisposable: DisposableSingleObserver<RespStoreBatchAttendance>
    private val respStoreBatchAttendance = MutableLiveData<RespStoreBatchAttendance>()
    fun storeBatchAttendanceResponse(): LiveData<RespStoreBatchAttendance> = respStoreBatchAttendance

    private lateinit var respUpdateBatchAttendanceDisposable: DisposableSingleObserver<RespUpdateBatchAttendance>
    private val respUpdateBatchAttendance = MutableLiveData<RespUpdateBatchAttendance>()
    fun updateBatchAttendanceResponse(): LiveData<RespUpdateBatchAttendance> = respUpdateBatchAttendance

    /**
     * Shared by all four requests, so an observer cannot tell which call failed. The text comes
     * from Constants.getErrorMessage for the thrown error.
     */
    private val adminError = MutableLiveData<String>()
    fun attendanceError(): LiveData<String> = adminError

    /**
     * Only false is ever posted here, once per request on success or on error; nothing in this
     * class posts true.
     */
    private val adminLoader = MutableLiveData<Boolean>()
    fun attendanceLoader(): LiveData<Boolean> = adminLoader

    fun fetchAllBatchesInOrganisation(body: ReqBatchesInOrganisation) {
        // On success the response is posted before the loader is cleared; on error the loader is
        // cleared before the message is posted.
        respBatchesInOrganisationDisposable = object : DisposableSingleObserver<RespBatchesInOrganisation>() {
            override fun onSuccess(t: RespBatchesInOrganisation) {
                respBatchesInOrganisation.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        // The request runs on the io scheduler and the callbacks arrive on the main thread.
        // postValue then hands the value to LiveData observers asynchronously.
        adminAttendanceRepository.fetchAllBatchesInOrganisation(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(respBatchesInOrganisationDisposable)
        // Registered after subscribe so that disposeElements can cancel this request while it is
        // still in flight.
        compositeDisposable.add(respBatchesInOrganisationDisposable)
    }

    fun fetchBatchAttendance(body: ReqFetchBatchAttendance) {
        // The success value is the list exactly as returned, and an empty list is posted like any
        // other.
        respFetchBatchAttendanceDisposable = object : DisposableSingleObserver<List<RespFetchBatchAttendance>>() {
            override fun onSuccess(t: List<RespFetchBatchAttendance>) {
                respFetchBatchAttendance.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminAttendanceRepository.fetchBatchAttendance(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchBatchAttendanceDisposable)
        compositeDisposable.add(respFetchBatchAttendanceDisposable)
    }

    fun storeBatchAttendance(body: ReqStoreBatchAttendance) {
        respStoreBatchAttendanceDisposable = object : DisposableSingleObserver<RespStoreBatchAttendance>() {
            override fun onSuccess(t: RespStoreBatchAttendance) {
                respStoreBatchAttendance.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminAttendanceRepository.storeBatchAttendance(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(respStoreBatchAttendanceDisposable)
        compositeDisposable.add(respStoreBatchAttendanceDisposable)
    }

    fun updateBatchAttendance(body: ReqUpdateBatchAttendance) {
        // Same loader and shared error handling as storeBatchAttendance, with results going to
        // updateBatchAttendanceResponse.
        respUpdateBatchAttendanceDisposable = object : DisposableSingleObserver<RespUpdateBatchAttendance>() {
            override fun onSuccess(t: RespUpdateBatchAttendance) {
                respUpdateBatchAttendance.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminAttendanceRepository.updateBatchAttendance(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(respUpdateBatchAttendanceDisposable)
        compositeDisposable.add(respUpdateBatchAttendanceDisposable)
    }

    fun disposeElements() {
        // The isDisposed check makes repeated calls harmless. Requests made afterwards are
        // disposed as soon as they are registered.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
