package com.talnenia.connect.admin.views.events.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.event.DescriptionLink
import com.talnenia.connect.admin.model.event.ReqDeleteEvent
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.ReqViewEvents
import com.talnenia.connect.admin.model.event.RespDeleteEvent
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.repository.AdminEventsRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Runs the admin event requests (list, create and delete) through the repository and exposes each
 * result as read-only LiveData. Each call builds a one-shot observer and subscribes it to the
 * repository's Single on the IO scheduler, with results delivered on the main thread. The observer
 * is then added to one shared CompositeDisposable. All three requests post failures to the same
 * error stream and set the same loader to false. Observers of those two streams cannot tell which
 * request a value came from. disposeElements ends every pending request.
 */
class EventsViewModel(private val adminEventsRepository: AdminEventsRepository) : ViewModel() {

    private val eventsList = MutableLiveData<List<RespViewEvents>>()
    private val eventsError = MutableLiveData<String>()
    /**
     * Set only to false here, once any request succeeds or fails.
     */
    private val eventsLoader = MutableLiveData<Boolean>()
    private val createEvent = MutableLiveData<RespEventCreate>()
    private val deleteEvent = MutableLiveData<RespDeleteEvent>()

    fun eventdeleteSuccess(): LiveData<RespDeleteEvent> = deleteEvent

    fun eventCreateSuccess(): LiveData<RespEventCreate> = createEvent

    fun eventList(): LiveData<List<RespViewEvents>> = eventsList

    fun eventError(): LiveData<String> = eventsError

    fun eventLoader(): LiveData<Boolean> = eventsLoader

    private val compositeDisposable = CompositeDisposable()

    /**
     * Each call replaces these fields. An earlier observer stays in the composite and still
     * delivers its result.
     */
    private lateinit var eventsListDisposableObserver: DisposableSingleObserver<List<RespViewEvents>>

    private lateinit var createEventDisposableObserver: DisposableSingleObserver<RespEventCreate>

    private lateinit var deleteEventDisposableObserver: DisposableSingleObserver<RespDeleteEvent>


    fun getAllEvents() {
        eventsListDisposableObserver = object : DisposableSingleObserver<List<RespViewEvents>>() {
            override fun onSuccess(resp: List<RespViewEvents>) {
                eventsList.postValue(resp)
                eventsLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // postValue keeps only the latest value until the main thread handles it, so two
                // errors posted close together may surface only the second.
                eventsError.postValue(Constants.getErrorMessage(e))
                eventsLoader.postValue(false)
            }

        }

        val req = ReqViewEvents()
        // The organization id is read from preferences on each call, so a changed organization
        // applies to the next request.
        req.orgId = Prefs.getString("my_organization", "")

        val eventsListObservable = adminEventsRepository.fetchEvent(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Subscribing starts the request. The observer is added to the composite right after, so
        // disposeElements can cancel it.
        eventsListObservable.subscribe(eventsListDisposableObserver)

        compositeDisposable.add(eventsListDisposableObserver)

    }

    /**
     * Dates, batches and repeat settings go into the request exactly as passed; nothing is checked
     * here.
     */
    fun createEvents(startDate: String, endDate: String, batchList: List<String>, eventType: String, title: String, description: String, desc: DescriptionLink, isRecuring: Boolean, frequency: String, frequencyType: String, numberofEvents: String) {
        createEventDisposableObserver = object : DisposableSingleObserver<RespEventCreate>() {
            override fun onSuccess(resp: RespEventCreate) {
                createEvent.postValue(resp)
                eventsLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                eventsError.postValue(Constants.getErrorMessage(e))
                eventsLoader.postValue(false)
            }

        }

        val req = ReqEventCreate()
        req.scheduleStart = startDate
        req.scheduleEnd = endDate
        req.batches = batchList
        req.orgId = Prefs.getString("my_organization", "")
        req.eventType = eventType
        // Notification, urgency and color are fixed for every event created here. The repeat
        // fields are sent as given, even when isRecuring is false.
        req.sendNotification = true
        req.urgent = false
        req.title = title
        req.description = description
        req.descriptionLink = desc
        req.color = "#FFFFFF"
        req.recurring = isRecuring
        req.frequency= frequency
        req.frequencyType = frequencyType
        req.numberofEvents = numberofEvents

        val eventsListObservable = adminEventsRepository.createEvent(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        eventsListObservable.subscribe(createEventDisposableObserver)

        compositeDisposable.add(createEventDisposableObserver)
    }

    fun deleteEvents(id: String) {
        deleteEventDisposableObserver = object : DisposableSingleObserver<RespDeleteEvent>() {
            override fun onSuccess(resp: RespDeleteEvent) {
                deleteEvent.postValue(resp)
                eventsLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                eventsError.postValue(Constants.getErrorMessage(e))
                eventsLoader.postValue(false)
            }

        }

        val req = ReqDeleteEvent()
        // The request carries a list of ids; this always sends a list of one.
        val mList = ArrayList<String>()
        mList.add(id)

        req.events = mList

        val eventsListObservable = adminEventsRepository.deleteEvent(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        eventsListObservable.subscribe(deleteEventDisposableObserver)

        compositeDisposable.add(deleteEventDisposableObserver)

    }

    /**
     * A disposed CompositeDisposable at once disposes anything added later. Requests made after
     * this call are cancelled as soon as they are added, and their results are dropped.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
