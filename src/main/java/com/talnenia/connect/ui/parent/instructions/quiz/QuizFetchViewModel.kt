/*
 * Runs the quiz, analysis, attempt and marketplace requests for the quiz screens and publishes
 * each result or error to LiveData. Every fetch method builds a fresh DisposableSingleObserver and
 * keeps it in a lateinit field. It then subscribes the repository Single on the IO scheduler and
 * delivers callbacks on the main thread. Most calls then add the observer to one
 * CompositeDisposable that disposeElements cancels. Several calls share output streams: quizLoader
 * is posted false when any of the five fetches ends, subjectAnalysisError collects failures from
 * all four analysis calls, and attemptId and attemptIdError are shared by the attempt-id, finish
 * and send-response calls.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.data.model.analysis.SubtopicAnalysis
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.data.repository.PracticeRepository
import com.talnenia.connect.model.marketplace.ReqAttemptQuiz
import com.talnenia.connect.model.marketplace.RespAttemptQuiz
import com.talnenia.connect.model.quiz.QuizPreview
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.FirebaseHelper
import com.talnenia.connect.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * Both repositories come in through the constructor, so whoever creates this ViewModel has to
 * supply them.
 */
class QuizFetchViewModel(private val practiceRepository: PracticeRepository, private val marketPlaceRepository: MarketPlaceRepository) : ViewModel() {
    /**
     * Holds the observers of the cancellable requests so that disposeElements can stop them
     * together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * These lateinit fields are reassigned on every call, so each one only refers to the latest
     * request of its kind; earlier observers stay inside compositeDisposable until it is disposed.
     */
    private lateinit var disposableObserver:DisposableSingleObserver<QuizSingle>
    private lateinit var subjectAnalysisDisposableObserver:DisposableSingleObserver<List<SubjectAnalysis>>
    private lateinit var detailedAnalysisDisposableSingleObserver:DisposableSingleObserver<DetailedAnalysis>
    private lateinit var chapterAnalysisDisposableSingleObserver:DisposableSingleObserver<List<ChapterAnalysis>>
    private lateinit var subtopicAnalysisDisposableSingleObserver:DisposableSingleObserver<List<SubtopicAnalysis>>
    private lateinit var attemptIdObservable:DisposableSingleObserver<AttemptId>
    private lateinit var responseObservable:DisposableSingleObserver<SuccessResponse>
    private lateinit var finishAttemptId:DisposableSingleObserver<AttemptId>

    /**
     * The private mutable holders below are exposed only as read-only LiveData through the getter
     * methods further down.
     */
    private var quizResult = MutableLiveData<QuizSingle>()
    private var successResponse = MutableLiveData<SuccessResponse>()
    private var quizError = MutableLiveData<String>()
    private var quizLoader = MutableLiveData<Boolean>()
    private var subjectAnalysis = MutableLiveData<List<SubjectAnalysis>>()
    private var subtopicAnalysis = MutableLiveData<List<SubtopicAnalysis>>()
    private var detailedAnalysis = MutableLiveData<DetailedAnalysis>()
    private var detailedChapterAnalysis = MutableLiveData<List<ChapterAnalysis>>()
    /**
     * These two are public and mutable, so callers outside this class can observe them and also
     * post to them directly.
     */
    var attemptQuizLiveData = MutableLiveData<RespAttemptQuiz>()
    var attemptQuizErrorLiveData = MutableLiveData<String>()
    /**
     * Receives the attempt id from getAttemptId and also the server message from finishAttempt, so
     * an observer has to know which call it is waiting for.
     */
    private var attemptId = MutableLiveData<String>()
    private var attemptIdError = MutableLiveData<String>()
    private var subjectAnalysisError = MutableLiveData<String>()
    /**
     * Filled by getQuizPreview, which posts a fixed message on failure instead of the cause.
     */
    val quizPreviewLiveData = MutableLiveData<QuizPreview>()
    val quizPreviewErrorLive = MutableLiveData<String>()
    private lateinit var quizPreviewObserver:DisposableSingleObserver<QuizPreview>
    private lateinit var quizObserver:DisposableSingleObserver<RespAttemptQuiz>

    fun getDetailedData():LiveData<DetailedAnalysis> = detailedAnalysis

    /**
     * live data for sending response to server
     * @return success response from server
     */
    fun submittedResponse():LiveData<SuccessResponse> = successResponse

    /**
     * get subtopic analysis
     */
    fun getSubtopicAnalysisData():LiveData<List<SubtopicAnalysis>> = subtopicAnalysis

    /**
     * fetch chapter analysis
     */
    fun chapterAnalysisData():LiveData<List<ChapterAnalysis>> = detailedChapterAnalysis

    /**
     * subject analysis
     */
    fun subjectAnalysis():LiveData<List<SubjectAnalysis>> = subjectAnalysis

    /**
     * Shared failure stream for getSubjectAnalysis, getDetailedAnalysis, getChapterAnalysis and
     * getSubtopicAnalysis; the text alone does not say which request failed.
     */
    fun subjectAnalysisError():LiveData<String> = subjectAnalysisError

    /**
     * attempt id
     */
    fun attemptId():LiveData<String> = attemptId

    /**
     * Carries failures from getAttemptId, finishAttempt and sendResponseToServer.
     */
    fun attemptIdError():LiveData<String> = attemptIdError
    /**
     * quiz live data
     */
    fun quizResult():LiveData<QuizSingle> = quizResult

    fun quizError():LiveData<String> = quizError

    /**
     * Only false is posted to this stream in this class, once for each finished quiz or analysis
     * fetch, whether it succeeds or fails.
     */
    fun quizLoader():LiveData<Boolean> = quizLoader

    /**
     * fetch quiz data by quiz id
     */
    fun fetchQuizById(quizId:String){
        // The repository takes its request parameters as a key/value map; here the only entry is
        // the quiz id.
        val map = HashMap<String,Any>()
        map["quizId"] = quizId
        disposableObserver = object : DisposableSingleObserver<QuizSingle>(){
            override fun onSuccess(t: QuizSingle) {
                // Because postValue hands the value to the main thread later, two results posted
                // in quick succession can reach observers as only the later one.
                quizResult.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // The throwable is turned into display text by Constants.getErrorMessage before
                // observers see it.
                quizError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }
        }
        // subscribeOn moves the network work off the main thread, and observeOn brings onSuccess
        // and onError back to it.
        practiceRepository.getQuizzesbyQuizId(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(disposableObserver)
        // The observer is added after subscribing; if compositeDisposable was already disposed,
        // the add disposes it at once and its callbacks never run.
        compositeDisposable.add(disposableObserver)
    }

    /**
     * fetch subject analysis
     */
    fun getSubjectAnalysis(){
        subjectAnalysisDisposableObserver = object : DisposableSingleObserver<List<SubjectAnalysis>>(){
            override fun onSuccess(t: List<SubjectAnalysis>) {
                subjectAnalysis.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                subjectAnalysisError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }
        }
        // This request takes no parameters, so the same call can be repeated freely; each repeat
        // replaces subjectAnalysisDisposableObserver.
        practiceRepository.getSubjectWiseAnalysis().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subjectAnalysisDisposableObserver)
        compositeDisposable.add(subjectAnalysisDisposableObserver)
    }

    /**
     * to get detailed analysis of the quiz
     */
    fun getDetailedAnalysis(){
        detailedAnalysisDisposableSingleObserver = object : DisposableSingleObserver<DetailedAnalysis>(){
            override fun onSuccess(t: DetailedAnalysis) {
                detailedAnalysis.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // Failures here go to subjectAnalysisError rather than a separate
                // detailed-analysis error stream.
                subjectAnalysisError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }
        }
        // On success the value goes to detailedAnalysis, which is read through getDetailedData.
        practiceRepository.getDetailedAnalysis().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(detailedAnalysisDisposableSingleObserver)
        compositeDisposable.add(detailedAnalysisDisposableSingleObserver)
    }

    /**
     * to get chapter wise analysis of the quiz
     */
    fun getChapterAnalysis(){
        chapterAnalysisDisposableSingleObserver = object : DisposableSingleObserver<List<ChapterAnalysis>>(){
            override fun onSuccess(t: List<ChapterAnalysis>) {
                detailedChapterAnalysis.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // Failures here also go to subjectAnalysisError.
                subjectAnalysisError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }
        }
        // On success the list goes to detailedChapterAnalysis, which is read through
        // chapterAnalysisData.
        practiceRepository.getChapterAnalysis().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(chapterAnalysisDisposableSingleObserver)
        compositeDisposable.add(chapterAnalysisDisposableSingleObserver)
    }

    /**
     * to get subtopic wise analysis of the quiz
     */
    fun getSubtopicAnalysis(){
        subtopicAnalysisDisposableSingleObserver = object : DisposableSingleObserver<List<SubtopicAnalysis>>(){
            override fun onSuccess(t: List<SubtopicAnalysis>) {
                subtopicAnalysis.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                subjectAnalysisError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }
        }
        // On success the list goes to subtopicAnalysis, which is read through
        // getSubtopicAnalysisData.
        practiceRepository.getSubtopicAnalysis().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subtopicAnalysisDisposableSingleObserver)
        compositeDisposable.add(subtopicAnalysisDisposableSingleObserver)
    }

    /**
     * to fetch the attempt id for putting response on server
     */
    fun getAttemptId(quizId:String){
        // Sends the quiz id together with the fixed type value "mobile".
        val map = HashMap<String,Any>()
        map["quizId"] = quizId
        map["type"] = "mobile"
        attemptIdObservable = object : DisposableSingleObserver<AttemptId>(){
            override fun onSuccess(t: AttemptId) {
                // Only the attemptId field of the reply is published; quizLoader is not touched by
                // this call.
                attemptId.postValue(t.attemptId)
            }

            override fun onError(e: Throwable) {
                attemptIdError.postValue(Constants.getErrorMessage(e))
            }

        }
        practiceRepository.getAttemptId(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(attemptIdObservable)
        compositeDisposable.add(attemptIdObservable)
    }

    /**
     * to set the end of any quiz attempts by user
     */
    fun finishAttempt(utils: Utils){
        finishAttemptId = object : DisposableSingleObserver<AttemptId>() {
            // On success the reply message is logged and posted to attemptId, and only then is the
            // exam end recorded through FirebaseHelper with the given utils; a failure skips the
            // Firebase step.
            override fun onSuccess(t: AttemptId) {
                Log.d("finishconsole",t.message)
                attemptId.postValue(t.message)
                FirebaseHelper.setUserExamEndOnFirebase(utils)
            }

            override fun onError(e: Throwable) {
                attemptIdError.postValue(Constants.getErrorMessage(e))
            }
        }
        // finishAttempt sends no quiz or attempt id from this class, so the repository call alone
        // decides which attempt is closed.
        practiceRepository.finishAttempt().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(finishAttemptId)
        compositeDisposable.add(finishAttemptId)

    }

    /**
     * to send response of any quiz on server with an Attempt Id
     * @see getAttemptId
     */
    fun sendResponseToServer(map:HashMap<String,Any>){
       // The caller builds the whole request map; this method passes it to saveResponseOnServer
       // unchanged.
       responseObservable = object : DisposableSingleObserver<SuccessResponse>(){
           override fun onSuccess(t: SuccessResponse) {
               Log.i("storeSucess", "storesuccess")
               successResponse.postValue(t)
           }

           override fun onError(e: Throwable) {
               Log.i("storefailed", "failed")
               // A failed save is reported on attemptIdError, the same stream used by the
               // attempt-id calls.
               attemptIdError.postValue(Constants.getErrorMessage(e))
           }
       }
        practiceRepository.saveResponseOnServer(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObservable)
        compositeDisposable.add(responseObservable)
    }


    /**
     * Loads the marketplace preview of a quiz; on error the fixed text "Unable to fetch quiz!" is
     * posted whatever the cause.
     */
    fun getQuizPreview(quizId: String) {
        quizPreviewObserver = object : DisposableSingleObserver<QuizPreview>() {
            override fun onSuccess(t: QuizPreview) {
                quizPreviewLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                quizPreviewErrorLive.postValue("Unable to fetch quiz!")
            }

        }
        marketPlaceRepository.getQuizPreview(quizId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(quizPreviewObserver)
    }

    /**
     * Starts a marketplace quiz attempt for contentId and posts the reply to attemptQuizLiveData.
     */
    fun getQuiz(contentId : String){
        quizObserver = object : DisposableSingleObserver<RespAttemptQuiz>() {
            override fun onSuccess(t: RespAttemptQuiz) {
                attemptQuizLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                // localizedMessage can be null, so observers of attemptQuizErrorLiveData may
                // receive a null value.
                attemptQuizErrorLiveData.postValue(e.localizedMessage)
            }

        }
        // The organization id is read from stored preferences at every call, falling back to the
        // given default when the key is absent.
        val orgId = Prefs.getString("my_organization", "")
        val reqQuiz = ReqAttemptQuiz(contentId)
        marketPlaceRepository.attemptQuiz(orgId, reqQuiz).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(quizObserver)
    }
    /**
     * Once disposed, a CompositeDisposable cannot be reused: any observer added to it afterwards
     * is disposed immediately, so the fetch methods that add to it deliver no more results.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }
}
