/*
 * Loads the data behind a parent dashboard through PracticeRepository: batches for an
 * organisation, quizzes and announcements for a batch, attempts for a quiz, and events; it also
 * records a streak. Every request is an RxJava Single that runs on the io scheduler and is
 * observed on the main thread. Each call builds a fresh DisposableSingleObserver, stores it in a
 * field, subscribes it and adds it to one CompositeDisposable, so disposeElements can cancel all
 * pending work together. Results and error messages go into MutableLiveData that the UI reads
 * through LiveData getters, and most callbacks set the loader to false.
 */
package com.talnenia.connect.ui.parent.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.analysis.StreakResponse
import com.talnenia.connect.data.model.announcement.Announcement
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import com.talnenia.connect.data.model.quiz.QuizzesPojo
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.data.model.user.BatchesPojo
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.model.events.RespEvents
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class QuizViewModel(private val practiceRepository: PracticeRepository) : ViewModel() {

    /**
     * Unlike the other streams this one is public and mutable; userBatchesResult() returns the
     * same object typed as read-only LiveData.
     */
    var userBatchesResult = MutableLiveData<List<Batche>>()
    /**
     * Shared error stream: batch and quiz failures post e.localizedMessage here, while
     * attempt-list failures post Constants.getErrorMessage(e).
     */
    private var batchError = MutableLiveData<String>()
    /**
     * Set to false when an announcement, batch, quiz or attempt request finishes either way, and
     * when events load successfully.
     */
    private var loader = MutableLiveData<Boolean>()

    /**
     * Once this is disposed, RxJava disposes any observer added to it at once, so requests made
     * after disposeElements deliver nothing.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Each lateinit observer field is replaced on every call to its method. Earlier observers stay
     * in compositeDisposable, so overlapping calls all still post, and the LiveData keeps
     * whichever result arrives last.
     */
    private lateinit var batchesDisposableObserver: DisposableSingleObserver<BatchesPojo>
    private lateinit var quizDisposableSingleObserver: DisposableSingleObserver<QuizzesPojo>
    private var eventResult = MutableLiveData<List<RespEvents>>()
    private var announcementResult = MutableLiveData<List<Announcement>>()
    private lateinit var announcementDisposable: DisposableSingleObserver<List<Announcement>>
    private lateinit var eventDisposable: DisposableSingleObserver<List<RespEvents>>
    private var announcementError = MutableLiveData<String>()
    private var quizResult = MutableLiveData<QuizzesPojo>()
    private lateinit var archiveListDisposableSingleObserver: DisposableSingleObserver<List<ArchiveAttempt>>
    private var archiveListResult = MutableLiveData<List<ArchiveAttempt>>()
    /**
     * Read-only view of archiveListResult, filled by getAllAttemptList.
     */
    val attemptListData: LiveData<List<ArchiveAttempt>>
        get() = archiveListResult

    val announcementData: LiveData<List<Announcement>>
        get() = announcementResult


    /**
     * Returns the stream filled by getAllQuizzesForBatch.
     */
    fun quizResultForBatch(): LiveData<QuizzesPojo> {
        return quizResult
    }

    private lateinit var disposableSingleStreakResponseObserver: DisposableSingleObserver<StreakResponse>

    fun userBatchesResult(): LiveData<List<Batche>> {
        return userBatchesResult
    }

    fun batchError(): LiveData<String> {
        return batchError
    }

    fun loader(): LiveData<Boolean> {
        return loader
    }

    /**
     * The argument is sent under the "batchId" request key. Failures go to announcementError, not
     * to batchError.
     */
    fun getAnnouncementCall(stringOrgId: String) {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["batchId"] = stringOrgId
        announcementDisposable = object : DisposableSingleObserver<List<Announcement>>() {
            override fun onSuccess(t: List<Announcement>) {
                // postValue hands the value to the main thread; if two values are posted before it
                // runs, observers see only the later one.
                announcementResult.postValue(t)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                announcementError.postValue(e.localizedMessage)
                loader.postValue(false)
            }
        }
        // Subscribing starts the request. The observer is added to compositeDisposable only after
        // that, so it can be cancelled along with the rest.
        practiceRepository.getAnnouncement(hashMap).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(announcementDisposable)
        compositeDisposable.add(announcementDisposable)
    }

    /**
     * The argument is sent under the "orgId" key, and only the batches list from BatchesPojo is
     * published, not the whole response.
     */
    fun getAllBatchesForUser(stringOrgId: String) {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["orgId"] = stringOrgId
        batchesDisposableObserver = object : DisposableSingleObserver<BatchesPojo>() {
            override fun onSuccess(t: BatchesPojo) {
                userBatchesResult.postValue(t.batches)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                batchError.postValue(e.localizedMessage)
                loader.postValue(false)
            }
        }
        practiceRepository.getBatchesForUser(hashMap).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(batchesDisposableObserver)
        compositeDisposable.add(batchesDisposableObserver)
    }

    /**
     * Publishes the whole QuizzesPojo, while failures share batchError with the batch request.
     */
    fun getAllQuizzesForBatch(batchId: String) {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["batchId"] = batchId
        quizDisposableSingleObserver = object : DisposableSingleObserver<QuizzesPojo>() {
            override fun onSuccess(t: QuizzesPojo) {
                quizResult.postValue(t)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                batchError.postValue(e.localizedMessage)
                loader.postValue(false)
            }
        }
        practiceRepository.getQuizzesForBatch(hashMap).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(quizDisposableSingleObserver)
        compositeDisposable.add(quizDisposableSingleObserver)
    }

    /**
     * Runs the streak request for its side effect only: the response is ignored, errors are just
     * printed, and loader is not touched.
     */
    fun storeStreakOnServer() {
        disposableSingleStreakResponseObserver = object : DisposableSingleObserver<StreakResponse>() {
            override fun onSuccess(streakResponse: StreakResponse) {
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        }

        practiceRepository.storeStreakOnServer()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(disposableSingleStreakResponseObserver);

        compositeDisposable.add(disposableSingleStreakResponseObserver)
    }

    /**
     * Passes quizId straight to the repository rather than in a parameter map.
     */
    fun getAllAttemptList(quizId: String) {
        archiveListDisposableSingleObserver =
            object : DisposableSingleObserver<List<ArchiveAttempt>>() {
                override fun onSuccess(t: List<ArchiveAttempt>) {
                    archiveListResult.postValue(t)
                    loader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    // Constants.getErrorMessage formats the error here instead of
                    // localizedMessage.
                    batchError.postValue(Constants.getErrorMessage(e))
                    loader.postValue(false)
                }
            }
        practiceRepository.getAttemptList(quizId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(archiveListDisposableSingleObserver)
        compositeDisposable.add(archiveListDisposableSingleObserver)

    }

    /**
     * Takes no parameters. A failure posts nothing and leaves loader as it was.
     */
    fun getEventsCall() {
        eventDisposable = object : DisposableSingleObserver<List<RespEvents>>() {
            override fun onSuccess(t: List<RespEvents>) {
                eventResult.postValue(t)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
            }
        }
        practiceRepository.getEvents().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(eventDisposable)
        compositeDisposable.add(eventDisposable)
    }

    val eventData: LiveData<List<RespEvents>>
        get() = eventResult

    /**
     * The isDisposed check makes repeat calls harmless. After the first call this view model
     * cannot run further requests.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
