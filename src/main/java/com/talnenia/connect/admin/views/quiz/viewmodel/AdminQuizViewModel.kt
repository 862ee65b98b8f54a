/*
 * Connects the admin quiz screens to AdminQuizRepository. Each request method builds a request
 * from its arguments, most adding the organization id kept in preferences, then runs the
 * repository Single on the io scheduler and delivers the result on the main thread. A
 * DisposableSingleObserver per request turns the outcome into a LiveData value, usually with
 * success and error on separate holders, which screens read through the getters or the public
 * fields. Each call overwrites its observer field, so a field only points at the latest request of
 * its kind. getAllQuizzes, cloneQuiz, restoreQuiz, deleteQuiz, getActiveAttempts and
 * resumeStudentsAttempt add their observers to one CompositeDisposable, which disposeElements
 * cancels in one step.
 */
package com.talnenia.connect.admin.views.quiz.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqResumeAttempt
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.content.RespResumeAttempt
import com.talnenia.connect.admin.model.quiz.ReqActiveStudents
import com.talnenia.connect.admin.model.quiz.ReqCloneQuiz
import com.talnenia.connect.admin.model.quiz.ReqDeleteQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchQuiz
import com.talnenia.connect.admin.model.quiz.ReqQuizPublish
import com.talnenia.connect.admin.model.quiz.ReqUnpublishQuiz
import com.talnenia.connect.admin.model.quiz.ResQuizByBatch
import com.talnenia.connect.admin.model.quiz.RespCloneQuiz
import com.talnenia.connect.admin.model.quiz.RespDeleteQuiz
import com.talnenia.connect.admin.model.quiz.RespFetchQuiz
import com.talnenia.connect.admin.model.quiz.RespQuizPublish
import com.talnenia.connect.admin.model.quiz.RespQuizReport
import com.talnenia.connect.admin.model.quiz.RespUnattemptedQuiz
import com.talnenia.connect.admin.model.quiz.RespUnpublishQuiz
import com.talnenia.connect.admin.repository.AdminQuizRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * The repository comes in through the constructor, so the screen must create this ViewModel
 * through a factory that supplies an AdminQuizRepository.
 */
class AdminQuizViewModel(private val adminQuizRepository: AdminQuizRepository) : ViewModel() {

    /**
     * Each lateinit observer is assigned at the top of its request method and read only later in
     * that same call, so none is read before assignment. A second call replaces the reference
     * while the earlier observer may still be pending.
     */
    private lateinit var quizListDisposableObserver: DisposableSingleObserver<RespFetchQuiz>
    private lateinit var quizCloneDisposableObserver: DisposableSingleObserver<RespCloneQuiz>
    private lateinit var quizRestoreDisposableObserver: DisposableSingleObserver<RespDeleteQuiz>
    private lateinit var activeStudentsDisposableObserver: DisposableSingleObserver<List<RespLiveTracking>>
    private lateinit var resumeAttemptsDisposableObserver: DisposableSingleObserver<RespResumeAttempt>
    private lateinit var batchByQuizObserver: DisposableSingleObserver<ResQuizByBatch>
    private lateinit var quizPublishObserver: DisposableSingleObserver<RespQuizPublish>
    private lateinit var unpublishObserver: DisposableSingleObserver<RespUnpublishQuiz>
    /**
     * Nullable rather than lateinit. getQuizSummaryReport assigns it right before subscribing,
     * which is why the non-null assertion there holds.
     */
    private var quizReportObserver: DisposableSingleObserver<RespQuizReport>? = null
    private lateinit var quizUnattemptedObserver: DisposableSingleObserver<RespUnattemptedQuiz>
    /**
     * Private holders that have a getter below are exposed only as read-only LiveData, so screens
     * can observe them but only this class posts to them.
     */
    private val quizList = MutableLiveData<RespFetchQuiz>()
    private val quizError = MutableLiveData<String>()
    /**
     * Every callback that touches quizLoader posts false, so the loading state is cleared whether
     * the request succeeds or fails.
     */
    private val quizLoader = MutableLiveData<Boolean>()
    private val quizCloneSuccess = MutableLiveData<RespCloneQuiz>()
    private val quizCloneError = MutableLiveData<String>()
    private val quizRestoreSuccess = MutableLiveData<RespDeleteQuiz>()
    private val quizRestoreError = MutableLiveData<String>()
    private val activeStudentsSuccess = MutableLiveData<List<RespLiveTracking>>()
    private val activeStudentsError = MutableLiveData<String>()
    private val resumeAttemptsSuccess = MutableLiveData<RespResumeAttempt>()
    private val resumeAttemptsError = MutableLiveData<String>()
    /**
     * These public holders are observed directly by screens instead of through a read-only getter.
     */
    var batchbyQuizLiveData = MutableLiveData<ResQuizByBatch>()
    var batchByQuizError = MutableLiveData<String>()

    var publishQuizLiveData = MutableLiveData<String>()

    var unpublishLiveData = MutableLiveData<String>()

    var quizSummaryLiveData = MutableLiveData<RespQuizReport>()
    var quizSummaryErrorLiveData = MutableLiveData<String>()
    var quizUnattemptedLiveData = MutableLiveData<RespUnattemptedQuiz>()
    var quizUnattemptedErrorLiveData = MutableLiveData<String>()

    /**
     * Holds the observers of the requests that register themselves. Once disposed, RxJava disposes
     * any observer added later at once, so requests made after disposeElements deliver nothing.
     */
    private val compositeDisposable = CompositeDisposable()

    fun activeStudentSuccess(): LiveData<List<RespLiveTracking>> {
        return activeStudentsSuccess
    }

    fun quizListSuccess(): LiveData<RespFetchQuiz> {
        return quizList
    }

    fun resumeAttemptsSuccess(): LiveData<RespResumeAttempt> {
        return resumeAttemptsSuccess
    }

    fun quizRestoreSuccess(): LiveData<RespDeleteQuiz> {
        return quizRestoreSuccess
    }

    fun quizCloneSuccess(): LiveData<RespCloneQuiz> {
        return quizCloneSuccess
    }

    fun quizCloneError(): LiveData<String> {
        return quizCloneError
    }

    /**
     * page travels to the repository apart from the request body. For example, getAllQuizzes(2,
     * quizType) sends a ReqFetchQuiz with the org id and that quizType and asks for page 2.
     */
    fun getAllQuizzes(page: Int, quizType: String) {

        quizListDisposableObserver = object : DisposableSingleObserver<RespFetchQuiz>() {
            override fun onSuccess(t: RespFetchQuiz) {
                // postValue hands the value to the main thread, which also works here where
                // observeOn has already switched to it.
                quizList.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                quizError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        val quiz = ReqFetchQuiz()
        // The organization id is read from preferences under my_organization, the same key the
        // other org-scoped requests below use.
        quiz.orgId = Prefs.getString("my_organization", "")
        quiz.quizType = quizType

        adminQuizRepository.getAllQuizInOrg(quiz, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(quizListDisposableObserver)
        // Added after subscribe, so the composite owns it and disposeElements cancels it if it is
        // still running.
        compositeDisposable.add(quizListDisposableObserver)
    }

    fun getBatchByQuiz(quizId: String) {
        // This request passes quizId and orgId as a string map instead of a request model.
        val map = HashMap<String, String>()
        map["quizId"] = quizId
        map["orgId"] = Prefs.getString("my_organization", "")
        batchByQuizObserver = object : DisposableSingleObserver<ResQuizByBatch>() {
            override fun onSuccess(t: ResQuizByBatch) {
                batchbyQuizLiveData.postValue(t)

            }

            override fun onError(e: Throwable) {
                // localizedMessage can be null for some Throwables, so observers of
                // batchByQuizError may receive null.
                batchByQuizError.postValue(e.localizedMessage)
            }
        }
        // subscribeOn takes effect wherever it sits in the chain, so the request still runs on io
        // and results still arrive on the main thread despite this order.
        adminQuizRepository.getBatchByQuiz(map)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(batchByQuizObserver)
    }

    /**
     * Clones quiz id within the stored organization. Success posts the response to
     * quizCloneSuccess, and failure posts the text from Constants.getErrorMessage to
     * quizCloneError.
     */
    fun cloneQuiz(id: String) {

        quizCloneDisposableObserver = object : DisposableSingleObserver<RespCloneQuiz>() {
            override fun onSuccess(t: RespCloneQuiz) {
                quizCloneSuccess.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                quizCloneError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }
        }

        val quiz = ReqCloneQuiz()
        quiz.orgId = Prefs.getString("my_organization", "")
        quiz.quizId = id

        adminQuizRepository.cloneQuiz(quiz)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(quizCloneDisposableObserver)
        compositeDisposable.add(quizCloneDisposableObserver)
    }

    /**
     * Builds the same ReqDeleteQuiz as deleteQuiz and reports to the same restore holders. Only
     * the repository call differs.
     */
    fun restoreQuiz(id: String) {

        quizRestoreDisposableObserver = object : DisposableSingleObserver<RespDeleteQuiz>() {
            override fun onSuccess(t: RespDeleteQuiz) {
                quizRestoreSuccess.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                quizRestoreError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }
        }

        val quiz = ReqDeleteQuiz()
        quiz.orgId = Prefs.getString("my_organization", "")
        quiz.quizId = id

        adminQuizRepository.restoreQuiz(quiz)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(quizRestoreDisposableObserver)
        compositeDisposable.add(quizRestoreDisposableObserver)
    }

    /**
     * Reuses quizRestoreDisposableObserver, quizRestoreSuccess and quizRestoreError. A screen
     * watching those holders therefore sees delete and restore results alike and cannot tell them
     * apart by channel.
     */
    fun deleteQuiz(id: String) {

        quizRestoreDisposableObserver = object : DisposableSingleObserver<RespDeleteQuiz>() {
            override fun onSuccess(t: RespDeleteQuiz) {
                quizRestoreSuccess.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                quizRestoreError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }
        }

        val quiz = ReqDeleteQuiz()
        quiz.orgId = Prefs.getString("my_organization", "")
        quiz.quizId = id

        adminQuizRepository.deleteQuiz(quiz)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(quizRestoreDisposableObserver)
        compositeDisposable.add(quizRestoreDisposableObserver)
    }

    /**
     * Asks for the students currently attempting quiz id. This request carries only the quiz id,
     * not the organization.
     */
    fun getActiveAttempts(id: String) {

        activeStudentsDisposableObserver =
            object : DisposableSingleObserver<List<RespLiveTracking>>() {
                override fun onSuccess(t: List<RespLiveTracking>) {
                    activeStudentsSuccess.postValue(t)
                    quizLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    activeStudentsError.postValue(Constants.getErrorMessage(e))
                    quizLoader.postValue(false)
                }
            }

        val students = ReqActiveStudents()
        students.quizId = id

        adminQuizRepository.getActiveStudent(students)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(activeStudentsDisposableObserver)

        compositeDisposable.add(activeStudentsDisposableObserver)
    }

    /**
     * All of uid goes into a single request. For example, resumeStudentsAttempt(quizId, listOf(a,
     * b)) resumes both users in one call and posts one RespResumeAttempt.
     */
    fun resumeStudentsAttempt(qid: String, uid: List<String>) {

        resumeAttemptsDisposableObserver = object : DisposableSingleObserver<RespResumeAttempt>() {
            override fun onSuccess(t: RespResumeAttempt) {
                resumeAttemptsSuccess.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                resumeAttemptsError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }
        }

        val attempt = ReqResumeAttempt()
        attempt.quizId = qid
        attempt.userId = uid

        adminQuizRepository.resumeAttempts(attempt)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(resumeAttemptsDisposableObserver)

        compositeDisposable.add(resumeAttemptsDisposableObserver)
    }

    /**
     * The caller builds the full body. Both outcomes post a string to publishQuizLiveData, a fixed
     * confirmation on success and the exception message on error, so observers can only tell them
     * apart by text.
     */
    fun publishQuiz(reqBody: ReqQuizPublish) {
        quizPublishObserver = object : DisposableSingleObserver<RespQuizPublish>() {
            override fun onSuccess(t: RespQuizPublish) {
                publishQuizLiveData.postValue("Quiz modified successfully")
            }

            override fun onError(e: Throwable) {
                publishQuizLiveData.postValue(e.localizedMessage)
            }

        }
        adminQuizRepository.publishQuiz(reqBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(quizPublishObserver)
    }


    fun unPublishQuiz(batchId: String, quizId: String) {
        unpublishObserver = object : DisposableSingleObserver<RespUnpublishQuiz>() {
            override fun onSuccess(t: RespUnpublishQuiz) {
                // Success forwards the message from the response, and failure posts to the same
                // LiveData, so one observer receives both.
                unpublishLiveData.postValue(t.message)
            }

            override fun onError(e: Throwable) {
                unpublishLiveData.postValue(e.localizedMessage)
            }

        }
        var orgId = Prefs.getString("my_organization", "")

        // The constructor is positional: batchId, orgId, the false flag and quizId must stay in
        // the order of ReqUnpublishQuiz's parameters.
        var reqBody = ReqUnpublishQuiz(batchId, orgId, false, quizId)
        adminQuizRepository.unPublishQuiz(reqBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(unpublishObserver)
    }

    /**
     * Requests the quiz summary report; results go to
     * quizSummaryLiveData and errors to quizSummaryErrorLiveData.
     */
    fun getQuizSummaryReport(quizId: String) {
        quizReportObserver = object : DisposableSingleObserver<RespQuizReport>() {
            override fun onSuccess(t: RespQuizReport) {
                quizSummaryLiveData.postValue(t)

            }

            override fun onError(e: Throwable) {
                quizSummaryErrorLiveData.postValue(e.localizedMessage)
            }

        }
        // Only quizId is sent. Unlike most requests here, the summary report carries no
        // organization id.
        val map = HashMap<String, String>()
        map["quizId"] = quizId
        adminQuizRepository.getQuizReport(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(quizReportObserver!!)
    }

    fun getUnattemptedReport(quizId: String) {

        quizUnattemptedObserver = object : DisposableSingleObserver<RespUnattemptedQuiz>() {
            override fun onSuccess(t: RespUnattemptedQuiz) {
                quizUnattemptedLiveData.postValue(t)

            }

            override fun onError(e: Throwable) {
                quizUnattemptedErrorLiveData.postValue(e.localizedMessage)
            }
        }
        // Unlike the summary report, the unattempted report adds the organization id alongside
        // quizId.
        val orgId = Prefs.getString("my_organization", "")
        val map = HashMap<String, String>()
        map["quizId"] = quizId
        map["orgId"] = orgId
        adminQuizRepository.getUnattemptedReport(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(quizUnattemptedObserver)
    }

    /**
     * The isDisposed check makes a second call do nothing. Values already posted to the LiveData
     * holders stay as they are.
     */
    fun disposeElements() {

        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

}
