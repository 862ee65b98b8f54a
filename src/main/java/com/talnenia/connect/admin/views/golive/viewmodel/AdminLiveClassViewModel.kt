/*
 * Exposes Zoom live-class operations to the admin screens: fetching licenses, scheduling a
 * meeting, listing meetings, toggling a credential, finishing a meeting, and loading meeting
 * history and attendance. Every operation follows the same path. It builds a fresh one-shot
 * observer, fills a request, runs the repository's Single on the io scheduler, and delivers the
 * result on the main thread. Success values and error messages are posted to private
 * MutableLiveData fields, which screens read through getter methods. All subscriptions share one
 * CompositeDisposable, which disposeElements tears down at the end of the screen's use.
 */
package com.talnenia.connect.admin.views.golive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.zoom.ReqFetchLicense
import com.talnenia.connect.admin.model.zoom.ReqFinishZoomMeeting
import com.talnenia.connect.admin.model.zoom.ReqGoZoomMeeting
import com.talnenia.connect.admin.model.zoom.ReqScheduleMeeting
import com.talnenia.connect.admin.model.zoom.ReqUpdateZoomCredentials
import com.talnenia.connect.admin.model.zoom.RespFetchLicense
import com.talnenia.connect.admin.model.zoom.RespFinishZoomMeeting
import com.talnenia.connect.admin.model.zoom.RespGoZoomMeeting
import com.talnenia.connect.admin.model.zoom.RespScheduleMeeting
import com.talnenia.connect.admin.model.zoom.RespStudentsAttendanceList
import com.talnenia.connect.admin.model.zoom.RespUpdateZoomCredentials
import com.talnenia.connect.admin.model.zoom.RespZoomMeetingList
import com.talnenia.connect.admin.repository.AdminLiveClassRepository
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.TimeUtility

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Takes the repository through its constructor, so whoever creates the ViewModel must supply it.
 * The class keeps no request state of its own beyond the LiveData fields and the observer slots,
 * so each call works independently of the others.
 */
class AdminLiveClassViewModel constructor(private val adminLiveClassRepository: AdminLiveClassRepository) :
    ViewModel() {

    /**
     * Holds the last successful license list, exposed read-only through getAllZoomLicenseSuccess.
     */
    private val zoomlicenseList: MutableLiveData<List<RespFetchLicense>> =
        MutableLiveData<List<RespFetchLicense>>()
    private val zoomLicenseError = MutableLiveData<String>()
    private val zoomLicenseLoader = MutableLiveData<Boolean>()
    /**
     * Collects every subscription started by the fetch methods, so one dispose call in
     * disposeElements cancels any request still running. Once disposed, RxJava disposes anything
     * added later straight away, so requests made after disposeElements deliver nothing.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * These slots hold only the most recent observer for each operation. A repeated call replaces
     * the field, but the earlier subscription stays alive in compositeDisposable and may still
     * post its result.
     */
    private lateinit var zoomLicenseDisposableObserver: DisposableSingleObserver<List<RespFetchLicense>>
    private lateinit var scheduleMeetingDisposableObserver: DisposableSingleObserver<RespScheduleMeeting>
    private lateinit var zoomMeetingListDisposableObserver: DisposableSingleObserver<List<RespGoZoomMeeting>>
    private lateinit var zoomCredentialStatusDisposableObserver: DisposableSingleObserver<RespUpdateZoomCredentials>
    private lateinit var finishZoomMeetingDisposableObserver: DisposableSingleObserver<RespFinishZoomMeeting>
    private lateinit var zoomMeetingHistoryListDisposableObserver: DisposableSingleObserver<List<RespZoomMeetingList>>
    private lateinit var zoomAttendanceListDisposableObserver: DisposableSingleObserver<List<RespStudentsAttendanceList>>

    /**
     * Each operation pairs a success LiveData with an error-message LiveData, so a screen observes
     * both to tell the outcome apart.
     */
    private val scheduleMeeting = MutableLiveData<RespScheduleMeeting>()
    private val scheduleMeetingError = MutableLiveData<String>()
    private val zoomMeetingList = MutableLiveData<List<RespGoZoomMeeting>>()
    private val zoomMeetingListError = MutableLiveData<String>()
    private val zoomCredentialStatus = MutableLiveData<RespUpdateZoomCredentials>()
    private val zoomCredentialStatusError = MutableLiveData<String>()
    private val finishZoomMeetingSuccess = MutableLiveData<RespFinishZoomMeeting>()
    private val finishZoomMeetingError = MutableLiveData<String>()
    private val zoomMeetingHistoryListSuccess = MutableLiveData<List<RespZoomMeetingList>>()
    private val zoomMeetingHistoryListError = MutableLiveData<String>()
    private val zoomAttendanceListSuccess = MutableLiveData<List<RespStudentsAttendanceList>>()
    private val zoomAttendanceListError = MutableLiveData<String>()

    /**
     * The getters return the MutableLiveData typed as LiveData, so observers can read but only
     * this ViewModel can post.
     */
    fun zoomAttendanceListSuccess(): LiveData<List<RespStudentsAttendanceList>> {
        return zoomAttendanceListSuccess
    }

    fun zoomAttendanceListError(): LiveData<String> {
        return zoomAttendanceListError
    }

    fun zoomMeetingHistoryListSuccess(): LiveData<List<RespZoomMeetingList>> {
        return zoomMeetingHistoryListSuccess
    }

    fun zoomMeetingHistoryListError(): LiveData<String> {
        return zoomMeetingHistoryListError
    }

    fun finishZoomMeetingSuccess(): LiveData<RespFinishZoomMeeting> {
        return finishZoomMeetingSuccess
    }

    fun finishZoomMeetingError(): LiveData<String> {
        return finishZoomMeetingError
    }

    fun zoomCredentialStatusSuccess(): LiveData<RespUpdateZoomCredentials> {
        return zoomCredentialStatus
    }

    fun zoomMeetingListSuccess(): LiveData<List<RespGoZoomMeeting>> {
        return zoomMeetingList
    }

    fun getAllZoomLicenseSuccess(): LiveData<List<RespFetchLicense>> {
        return zoomlicenseList
    }

    fun scheduleMeetingError(): LiveData<String> {
        return scheduleMeetingError
    }

    fun scheduleMeetingSuccess(): LiveData<RespScheduleMeeting> {
        return scheduleMeeting
    }

    /**
     * Requests the organisation's Zoom licenses. The organisation id is read from the
     * "my_organization" preference at call time, so it reflects whatever is stored when the call
     * is made.
     */
    fun getAllZoomLicense() {
        zoomLicenseDisposableObserver = object : DisposableSingleObserver<List<RespFetchLicense>>() {
            // A DisposableSingleObserver receives exactly one of onSuccess or onError and then
            // ends, so each call posts at most one value.
            override fun onSuccess(t: List<RespFetchLicense>) {
                // postValue hands the value to the main thread asynchronously. If two values are
                // posted before it is dispatched, observers see only the later one.
                zoomlicenseList.postValue(t)
                zoomLicenseLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // Constants.getErrorMessage turns the Throwable into the display string that
                // observers receive.
                zoomLicenseError.postValue(Constants.getErrorMessage(e))
                zoomLicenseLoader.postValue(false)
            }
        }
        val license = ReqFetchLicense()
        license.orgId = Prefs.getString("my_organization", "")

        // subscribeOn moves the repository call onto the io scheduler, and observeOn returns the
        // callbacks to the Android main thread. subscribeWith returns the same observer, which is
        // then registered for disposal.
        adminLiveClassRepository.getZoomLicense(license)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(zoomLicenseDisposableObserver)?.let { compositeDisposable.add(it) }
    }

    /**
     * Schedules a meeting that starts at the current device time. Only the host email and the
     * batch ids come from the caller; the topic, description, duration and organisation id are
     * filled in here.
     */
    fun scheduleZoomMeeting(email: String, batches: List<String>) {
        scheduleMeetingDisposableObserver = object : DisposableSingleObserver<RespScheduleMeeting>() {
            override fun onSuccess(t: RespScheduleMeeting) {
                scheduleMeeting.postValue(t)
                zoomLicenseLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                scheduleMeetingError.postValue(Constants.getErrorMessage(e))
                zoomLicenseLoader.postValue(false)
            }
        }
        val meeting = ReqScheduleMeeting()
        meeting.orgId = Prefs.getString("my_organization", "")
        meeting.topic = "Live Lecture"
        // The start and end times are taken from TimeUtility when the call is made, so the window
        // always begins at the moment of the request.
        meeting.startsAt = TimeUtility.getCurrentDeviceTime()
        meeting.endsAt = TimeUtility.getTimeAfterOneHour()
        meeting.description = ""
        // The duration is fixed at 60 and is set independently of startsAt and endsAt. Changing
        // one of them does not update the other.
        meeting.duration = 60
        meeting.email = email
        meeting.batches = batches

        adminLiveClassRepository.scheduleZoomMeeting(meeting)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(scheduleMeetingDisposableObserver)?.let { compositeDisposable.add(it) }
    }

    /**
     * Loads the organisation's meetings, using the same preference-based organisation id as the
     * license request.
     */
    fun getZoomMeetingList() {
        zoomMeetingListDisposableObserver = object : DisposableSingleObserver<List<RespGoZoomMeeting>>() {
            override fun onSuccess(t: List<RespGoZoomMeeting>) {
                zoomMeetingList.postValue(t)
                zoomLicenseLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                zoomMeetingListError.postValue(Constants.getErrorMessage(e))
                zoomLicenseLoader.postValue(false)
            }
        }
        val meeting = ReqGoZoomMeeting()
        meeting.orgId = Prefs.getString("my_organization", "")

        adminLiveClassRepository.fetchAllZoomMeeting(meeting)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(zoomMeetingListDisposableObserver)?.let { compositeDisposable.add(it) }
    }

    /**
     * Sets the active flag of the Zoom credential identified by id to status. Unlike the
     * organisation-scoped calls, this request carries only the id and the flag.
     */
    fun updateZoomCredential(id: String, status: Boolean) {
        zoomCredentialStatusDisposableObserver = object : DisposableSingleObserver<RespUpdateZoomCredentials>() {
            override fun onSuccess(t: RespUpdateZoomCredentials) {
                zoomCredentialStatus.postValue(t)
                zoomLicenseLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                zoomMeetingListError.postValue(Constants.getErrorMessage(e))
                zoomLicenseLoader.postValue(false)
            }
        }
        val credentials = ReqUpdateZoomCredentials()
        credentials.active = status
        credentials.zoomMeetingId = id

        adminLiveClassRepository.updateZoomCredential(credentials)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(zoomCredentialStatusDisposableObserver)?.let { compositeDisposable.add(it) }
    }

    /**
     * Sends a finish request that names only the organisation id and no specific meeting id.
     */
    fun finishZoomMeeting() {
        finishZoomMeetingDisposableObserver = object : DisposableSingleObserver<RespFinishZoomMeeting>() {
            override fun onSuccess(t: RespFinishZoomMeeting) {
                finishZoomMeetingSuccess.postValue(t)
                zoomLicenseLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                finishZoomMeetingError.postValue(Constants.getErrorMessage(e))
                zoomLicenseLoader.postValue(false)
            }
        }
        val meeting = ReqFinishZoomMeeting()
        meeting.orgId = Prefs.getString("my_organization", "")

        adminLiveClassRepository.finishZoomMeeting(meeting)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(finishZoomMeetingDisposableObserver)?.let { compositeDisposable.add(it) }
    }

    /**
     * Passes the credential id and start date straight to the repository without reformatting
     * them, so the caller must supply them in whatever form the repository expects.
     */
    fun getZoomMeetingHistoryList(zoomCredentialId: String, startDate: String) {
        zoomMeetingHistoryListDisposableObserver = object : DisposableSingleObserver<List<RespZoomMeetingList>>() {
            override fun onSuccess(t: List<RespZoomMeetingList>) {
                zoomMeetingHistoryListSuccess.postValue(t)
                zoomLicenseLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                zoomMeetingHistoryListError.postValue(Constants.getErrorMessage(e))
                zoomLicenseLoader.postValue(false)
            }
        }
        adminLiveClassRepository.fetchMeetingHistoryForDay(zoomCredentialId, startDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(zoomMeetingHistoryListDisposableObserver)?.let { compositeDisposable.add(it) }
    }

    /**
     * Fetches the attendee list for a single meeting, keyed only by the given meeting id.
     */
    fun getZoomAttendanceList(zoomMeetingId: String) {
        zoomAttendanceListDisposableObserver = object : DisposableSingleObserver<List<RespStudentsAttendanceList>>() {
            override fun onSuccess(t: List<RespStudentsAttendanceList>) {
                zoomAttendanceListSuccess.postValue(t)
                zoomLicenseLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                zoomAttendanceListError.postValue(Constants.getErrorMessage(e))
                zoomLicenseLoader.postValue(false)
            }
        }
        adminLiveClassRepository.fetchMeetingStudentList(zoomMeetingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(zoomAttendanceListDisposableObserver)?.let { compositeDisposable.add(it) }
    }

    /**
     * Disposing the composite cancels every subscription still in flight. Callbacks from those
     * subscriptions then stop, so no further LiveData updates arrive. The isDisposed check makes
     * repeated calls harmless.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
