/*
 * Runs the enquiry screens' network calls through AdminEnquiryRepository and exposes each result
 * as LiveData. Each request method builds a one-shot observer and subscribes the repository Single
 * on the io scheduler, with delivery on the main thread. It then adds the observer to a shared
 * CompositeDisposable. On success the result goes to that call's own response LiveData; a failure
 * from any call goes to the shared error LiveData, and both paths post false to the shared loader.
 * disposeElements cancels everything still in flight.
 */
package com.talnenia.connect.admin.views.enquiry.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.enquiry.ReqDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.model.enquiry.RespDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespSendSms
import com.talnenia.connect.admin.model.enquiry.RespStoreEnquiry
import com.talnenia.connect.admin.repository.AdminEnquiryRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class EnquiryViewModel (
    private val adminEnquiryRepository: AdminEnquiryRepository
) : ViewModel() {

    /**
     * The error and loader values are shared by all five calls, so these two alone cannot tell
     * which request failed or finished.
     */
    private val adminError = MutableLiveData<String>()
    private val adminLoader = MutableLiveData<Boolean>()
    /**
     * Holds every observer subscribed here so that disposeElements can cancel them together.
     */
    private val compositeDisposable = CompositeDisposable()

    private val respFetchEnquiry = MutableLiveData<List<RespFetchEnquiry>>()
    private val respSendSms = MutableLiveData<RespSendSms>()
    private val respStoreEnquiry = MutableLiveData<RespStoreEnquiry>()
    private val respDeleteEnquiry = MutableLiveData<RespDeleteEnquiry>()
    private val respFetchOrgCourses = MutableLiveData<RespFetchOrgCourses>()

    /**
     * Each call reassigns its field to a new observer, and earlier observers stay in the
     * composite. Overlapping calls therefore all keep running, and each posts its own result.
     */
    private lateinit var respFetchEnquiryDisposable: DisposableSingleObserver<List<RespFetchEnquiry>>
    private lateinit var respSendSmsDisposable: DisposableSingleObserver<RespSendSms>
    private lateinit var respStoreEnquiryDisposable: DisposableSingleObserver<RespStoreEnquiry>
    private lateinit var respDeleteEnquiryDisposable: DisposableSingleObserver<RespDeleteEnquiry>
    private lateinit var respFetchOrgCoursesDisposable: DisposableSingleObserver<RespFetchOrgCourses>

    /**
     * Only read-only views are exposed, so only this class can post values.
     */
    fun enquiryError(): LiveData<String> = adminError
    fun enquiryLoader(): LiveData<Boolean> = adminLoader

    fun fetchEnquiryResponse(): LiveData<List<RespFetchEnquiry>> = respFetchEnquiry
    fun sendSmsResponse(): LiveData<RespSendSms> = respSendSms
    fun storeEnquiryResponse(): LiveData<RespStoreEnquiry> = respStoreEnquiry
    fun deleteEnquiryResponse(): LiveData<RespDeleteEnquiry> = respDeleteEnquiry
    fun fetchOrgCoursesResponse(): LiveData<RespFetchOrgCourses> = respFetchOrgCourses

    fun fetchAllEnquiries(body: ReqFetchEnquiry) {
        // Built before subscribing, because subscribeWith returns this same observer, which is
        // then added to the composite.
        respFetchEnquiryDisposable = object : DisposableSingleObserver<List<RespFetchEnquiry>>() {
            override fun onSuccess(t: List<RespFetchEnquiry>) {
                // postValue queues the value for the main thread; if two posts arrive before it
                // runs, only the last one is delivered.
                respFetchEnquiry.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                // Constants.getErrorMessage turns the throwable into the text that error observers
                // receive.
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        // subscribeOn moves the repository call onto the io pool, and observeOn brings both
        // callbacks back to the main thread.
        adminEnquiryRepository.fetchAllEnquiries(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respFetchEnquiryDisposable)
            .apply { compositeDisposable.add(respFetchEnquiryDisposable)}
    }

    /**
     * Follows the same pattern as fetchAllEnquiries; the result of the send request lands in
     * sendSmsResponse.
     */
    fun sendSMS(body: ReqSendSms) {
        respSendSmsDisposable = object : DisposableSingleObserver<RespSendSms>() {
            override fun onSuccess(t: RespSendSms) {
                respSendSms.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminEnquiryRepository.sendSMS(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respSendSmsDisposable)
            .apply { compositeDisposable.add(respSendSmsDisposable)}
    }

    /**
     * Posts only to storeEnquiryResponse. The enquiry list LiveData is not touched, so it keeps
     * its old value until fetchAllEnquiries runs again.
     */
    fun storeEnquiry(body: ReqStoreEnquiry) {
        respStoreEnquiryDisposable = object : DisposableSingleObserver<RespStoreEnquiry>() {
            override fun onSuccess(t: RespStoreEnquiry) {
                respStoreEnquiry.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminEnquiryRepository.storeEnquiry(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respStoreEnquiryDisposable)
            .apply { compositeDisposable.add(respStoreEnquiryDisposable)}
    }

    /**
     * Like storeEnquiry, this leaves the enquiry list LiveData holding its previous value,
     * including the deleted entry, until it is fetched again.
     */
    fun deleteEnquiry(body: ReqDeleteEnquiry) {
        respDeleteEnquiryDisposable = object : DisposableSingleObserver<RespDeleteEnquiry>() {
            override fun onSuccess(t: RespDeleteEnquiry) {
                respDeleteEnquiry.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminEnquiryRepository.deleteEnquiry(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respDeleteEnquiryDisposable)
            .apply { compositeDisposable.add(respDeleteEnquiryDisposable)}
    }

    /**
     * The courses result is posted whole to fetchOrgCoursesResponse, and a failure joins the
     * shared error stream.
     */
    fun fetchOrgCourses(body: ReqFetchOrgCourses) {
        respFetchOrgCoursesDisposable = object : DisposableSingleObserver<RespFetchOrgCourses>() {
            override fun onSuccess(t: RespFetchOrgCourses) {
                respFetchOrgCourses.postValue(t)
                adminLoader.postValue(false)
            }
            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminEnquiryRepository.fetchOrgCourses(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respFetchOrgCoursesDisposable)
            .apply { compositeDisposable.add(respFetchOrgCoursesDisposable)}
    }

    /**
     * Disposing a CompositeDisposable is final: observers added afterwards are disposed at once,
     * so any request started after this call never delivers a result. The isDisposed check makes
     * repeated calls harmless.
     */
    fun disposeElements() { if (!compositeDisposable.isDisposed) compositeDisposable.dispose() }

}
