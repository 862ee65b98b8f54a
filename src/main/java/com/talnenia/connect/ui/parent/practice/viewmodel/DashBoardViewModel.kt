/*
 * Fetches practice-dashboard data from UserRepository and publishes each result to its own
 * LiveData. The data covers subjects, courses, subtopics, content videos, practice attempts,
 * practice questions and batch-wise courses. Each fetch method builds a fresh observer, subscribes
 * on the io scheduler, observes on the Android main thread and adds the subscription to one shared
 * CompositeDisposable. Every fetch except the batch-wise one reports failures through the shared
 * subjectError and sets subjectLoader to false when it finishes. disposeElements cancels
 * everything tracked so far.
 */
package com.talnenia.connect.ui.parent.practice.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.courses.Subject
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.practice.ContentVideos
import com.talnenia.connect.data.model.practice.SubtopicsData
import com.talnenia.connect.data.model.quiz.PracticeAttemptId
import com.talnenia.connect.data.model.quiz.PracticeQuestion
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.model.course.ReqBatchWiseCourse
import com.talnenia.connect.model.course.RespBatchWiseCourse
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class DashBoardViewModel (private val userRepository: UserRepository): ViewModel() {
    /**
     * Each field holds only the latest observer for its request; a repeated call replaces the
     * reference, while earlier observers stay tracked by compositeDisposable until disposal.
     */
    private lateinit var subjectDisposable:DisposableObserver<SubjectsPojo>
    private lateinit var coursesDisposable: DisposableObserver<UserCourses>
    private lateinit var contentDisposable: DisposableSingleObserver<ContentVideos>
    private lateinit var attemptIdDisposable: DisposableSingleObserver<PracticeAttemptId>
    private lateinit var practiceQuestionDisposable: DisposableSingleObserver<PracticeQuestion>
    private lateinit var subtopicDisposable: DisposableSingleObserver<SubtopicsData>
    private lateinit var batchWiseCourseDisposable: DisposableSingleObserver<RespBatchWiseCourse>


    /**
     * subjectError and subjectLoader are shared by every fetch except getBatchWiseCourseList, so
     * an observer cannot tell which request produced an error.
     */
    private val subjectResult = MutableLiveData<List<Subject>>()
    private val subjectError = MutableLiveData<String>()
    private val subjectLoader = MutableLiveData<Boolean>()

    /**
     * Filled only by getBatchWiseCourseList and exposed as courseBatchResult; it is separate from
     * courses, which getCoursesFromServer fills.
     */
    private val coursesResult = MutableLiveData<RespBatchWiseCourse>()
    private val coursesError = MutableLiveData<String>()

    private val subtopicList = MutableLiveData<SubtopicsData>()
    private val attemptIdResult = MutableLiveData<PracticeAttemptId>()
    private val practiceQuestionResult = MutableLiveData<PracticeQuestion>()
    private val contentData = MutableLiveData<ContentVideos>()
    private val courses = MutableLiveData<UserCourses>()
    /**
     * Collects every subscription made here, so one dispose call cancels all requests still in
     * flight.
     */
    private val compositeDisposable = CompositeDisposable()

    // Expose the LiveData so the UI can observe it

    fun subjectResultData():LiveData<List<Subject>>{
        return subjectResult
    }

    fun courseResultData():LiveData<UserCourses>{
        return courses
    }
    fun getPracticeQuestionData():LiveData<PracticeQuestion>{
        return practiceQuestionResult
    }
    fun attemptIdData():LiveData<PracticeAttemptId>{
        return attemptIdResult
    }

    fun getContentData():LiveData<ContentVideos>{
        return contentData
    }

    /**
     * Custom getters expose read-only LiveData views of the private mutable holders.
     */
    val courseBatchResult: LiveData<RespBatchWiseCourse> get() = coursesResult
    val courseBatchError: LiveData<String> get() = coursesError

    fun subtopicResultData():LiveData<SubtopicsData>{
        return subtopicList
    }

    fun subjectError():LiveData<String>{

        return subjectError
    }

    fun subjectLoader():LiveData<Boolean>{

        return subjectLoader
    }
    /**
     * The Single emits once, so exactly one of onSuccess or onError runs for each call.
     */
    fun getSubtopicListData(chapterId:String){
        subtopicDisposable = object : DisposableSingleObserver<SubtopicsData>() {
            override fun onSuccess(returnedResponse: SubtopicsData) {

                // postValue hands the value to the main thread. The callback already runs there
                // because of observeOn, so observers receive it on a later main-loop turn.
                subtopicList.postValue(returnedResponse)
                subjectLoader.postValue(false)

            }

            override fun onError(e: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(e))
                subjectLoader.postValue(false)

            }
        }

        userRepository.getSubtopics(chapterId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(subtopicDisposable)
        compositeDisposable.add(subtopicDisposable)
    }

    /**
     * Sends an empty query map. Because the source is an Observable, each emission reaches onNext
     * and overwrites courses.
     */
    fun getCoursesFromServer() {

        val queryMapValue: HashMap<String, String> = HashMap<String, String>()


        coursesDisposable = object : DisposableObserver<UserCourses>() {
            override fun onNext(t: UserCourses) {
                courses.postValue(t)
                subjectLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(e))
                subjectLoader.postValue(false)
            }

            // Left empty; the subscription is only released when compositeDisposable is disposed.
            override fun onComplete() {

            }
        }


        userRepository.getUserCourses(queryMapValue)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(coursesDisposable)
        compositeDisposable.add(coursesDisposable)
    }

    /**
     * Builds a query map with practicableType, practicableId and orgId. The outcome goes to
     * attemptIdResult, and that attempt can then be passed to fetchPracticeQuestion.
     */
    fun beginPracticeAttempt(practiceType:String,practiceTopicId:String){
        val queryMapValue: HashMap<String, String> = HashMap<String, String>()

        queryMapValue.put("practicableType",practiceType)
        queryMapValue.put("practicableId",practiceTopicId)

        // Reads the organization stored under Constants.MY_ORGANIZATION and falls back to an empty
        // string when nothing is stored.
        var  role: String = Prefs.getString(Constants.MY_ORGANIZATION,"")
        queryMapValue.put("orgId",role)

        attemptIdDisposable = object : DisposableSingleObserver<PracticeAttemptId>() {
            override fun onSuccess(returnedResponse: PracticeAttemptId) {
                attemptIdResult.postValue(returnedResponse)
                subjectLoader.postValue(false)

            }

            override fun onError(e: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(e))
                subjectLoader.postValue(false)

            }
        }

        userRepository.beginPracticeAttempt(queryMapValue)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(attemptIdDisposable)
        compositeDisposable.add(attemptIdDisposable)

    }


    /**
     * Loads the content videos for one subtopic and posts them to contentData.
     */
    fun getContentForSubTopicId(subtopicID:String){
        contentDisposable = object : DisposableSingleObserver<ContentVideos>() {
            override fun onSuccess(returnedResponse: ContentVideos) {

                contentData.postValue(returnedResponse)
                subjectLoader.postValue(false)

            }

            override fun onError(e: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(e))
                subjectLoader.postValue(false)

            }
        }

        userRepository.getContentForSubTopicId(subtopicID)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(contentDisposable)
        compositeDisposable.add(contentDisposable)
    }


    /**
     * Loads the practice question for the given attempt id and posts it to practiceQuestionResult.
     */
    fun fetchPracticeQuestion(attemptId:String){

        practiceQuestionDisposable = object : DisposableSingleObserver<PracticeQuestion>() {
            override fun onSuccess(returnedResponse: PracticeQuestion) {

                practiceQuestionResult.postValue(returnedResponse)
                subjectLoader.postValue(false)

            }

            override fun onError(e: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(e))
                subjectLoader.postValue(false)

            }
        }

        userRepository.fetchPracticeQuestion(attemptId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(practiceQuestionDisposable)
        compositeDisposable.add(practiceQuestionDisposable)
    }


    /**
     * Sends the course id as the only query entry.
     */
    fun getSubjectList(courseId:String){
        val queryMapValue: HashMap<String, String> = HashMap<String, String>()

        queryMapValue.put("courseId",courseId)

        subjectDisposable = object : DisposableObserver<SubjectsPojo>() {
            override fun onNext(t: SubjectsPojo) {

                // Publishes only the subjects list from the response, not the whole SubjectsPojo.
                subjectResult.postValue(t.subjects)
                subjectLoader.postValue(false)
                Log.i("inValidMsg1", t.subjects.toString())

            }
            override fun onError(e: Throwable) {
                subjectError.postValue(Constants.getErrorMessage(e))
                subjectLoader.postValue(false)
                Log.i("inValidMsg2",Constants.getErrorMessage(e))
                Log.i("inValidMsg2desc",e.toString())
            }

            // Disposes this observer once the stream completes. It remains in compositeDisposable,
            // where a second dispose has no effect.
            override fun onComplete() {
                if(!isDisposed){
                    dispose()
                }
            }




        }

        userRepository.getUserSubjects(queryMapValue)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(subjectDisposable)
        compositeDisposable.add(subjectDisposable)

    }

    /**
     * Differs from the other fetches: it sends a ReqBatchWiseCourse body, writes to its own
     * LiveData pair, and leaves subjectLoader untouched.
     */
    fun getBatchWiseCourseList(batchId: String) {
        val reqBatchWiseCourse = ReqBatchWiseCourse()
        reqBatchWiseCourse.batchId = batchId
        batchWiseCourseDisposable = object : DisposableSingleObserver<RespBatchWiseCourse>() {
            override fun onSuccess(response: RespBatchWiseCourse) {
                // setValue is used instead of postValue. This works only because observeOn
                // delivers the callbacks on the main thread; setValue called from another thread
                // throws.
                coursesResult.value = response
            }

            override fun onError(e: Throwable) {
                // A fixed message replaces Constants.getErrorMessage, so the cause of the failure
                // is not passed on to observers.
                coursesError.value = "Failed to fetch Courses"
            }
        }

        userRepository.getBatchWiseCourse(reqBatchWiseCourse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(batchWiseCourseDisposable)
        compositeDisposable.add(batchWiseCourseDisposable)
    }

    /**
     * After dispose, a CompositeDisposable cannot be reused. Any later fetch still subscribes
     * first, but its observer is disposed as soon as it is added to compositeDisposable.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

}
