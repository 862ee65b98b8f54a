/*
 * Loads an organization's complaints and sends admin replies through AdminComplaintRepository,
 * exposing each outcome as LiveData for the screen to observe. Each request builds a fresh
 * single-use observer and runs the repository Single on the io scheduler. It delivers the result
 * on the main thread and registers the observer in one CompositeDisposable, so disposeElements can
 * cancel whatever is still pending. Failures of both requests go to the same error stream, so an
 * observer of complaintError cannot tell which call failed.
 */
package com.talnenia.connect.admin.views.complaints.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.complaint.ReqOrgComplaints
import com.talnenia.connect.admin.model.complaint.ReqReplyToComplain
import com.talnenia.connect.admin.model.complaint.RespOrgComplaints
import com.talnenia.connect.admin.model.complaint.RespReplyToComplain
import com.talnenia.connect.admin.repository.AdminComplaintRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class ComplaintViewModel(private val adminComplaintRepository: AdminComplaintRepository): ViewModel() {

    /**
     * Replaced on every fetchOrgComplaints call; earlier observers stay in compositeDisposable
     * until it is disposed.
     */
    private lateinit var complaintsListDisposableObserver:
            DisposableSingleObserver<List<RespOrgComplaints>>

    private lateinit var complainReplyDisposableObserver: DisposableSingleObserver<RespReplyToComplain>

    private val complaintsList = MutableLiveData<List<RespOrgComplaints>>()

    private val complaintsError = MutableLiveData<String>()

    private val compositeDisposable = CompositeDisposable()

    private val complainReplySuccess = MutableLiveData<RespReplyToComplain>()

    private val complainReplyError = MutableLiveData<String>()

    fun complaintsListSuccess(): LiveData<List<RespOrgComplaints>> {
        return complaintsList
    }

    fun complaintReplySuccess(): LiveData<RespReplyToComplain> {
        return complainReplySuccess
    }

    /**
     * Carries errors from both fetchOrgComplaints and replyToComplain, already turned into text by
     * Constants.getErrorMessage.
     */
    fun complaintError(): LiveData<String> {
        return complaintsError
    }

    fun fetchOrgComplaints() {
        complaintsListDisposableObserver = object: DisposableSingleObserver<List<RespOrgComplaints>>(){
            override fun onSuccess(t: List<RespOrgComplaints>) {
                complaintsList.postValue(t)
            }

            override fun onError(e: Throwable) {
                complaintsError.postValue(Constants.getErrorMessage(e))
            }

        }
        val complaints = ReqOrgComplaints()
        // The organization id is read from shared preferences, so it must be stored before this
        // call for the request to name an organization.
        complaints.orgId = Prefs.getString("my_organization", "")
        val single = adminComplaintRepository.fetchAllComplaintsInOrg(complaints)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Subscribing starts the request; adding the observer afterwards lets disposeElements
        // cancel it if it is still running.
        single.subscribe(complaintsListDisposableObserver)
        compositeDisposable.add(complaintsListDisposableObserver)
    }

    fun replyToComplain(body: String, id: String) {
        complainReplyDisposableObserver = object: DisposableSingleObserver<RespReplyToComplain>(){
            override fun onSuccess(t: RespReplyToComplain) {
                complainReplySuccess.postValue(t)
            }

            override fun onError(e: Throwable) {
                complaintsError.postValue(Constants.getErrorMessage(e))
            }

        }
        val complain = ReqReplyToComplain()
        complain.body = body
        complain.complainId = id
        val single = adminComplaintRepository.replyToComplain(complain)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(complainReplyDisposableObserver)
        compositeDisposable.add(complainReplyDisposableObserver)
    }

    fun disposeElements() {
        // A disposed CompositeDisposable cannot be reused: any observer a later fetch or reply
        // adds is disposed at once, so its result never reaches the LiveData.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
