/*
 * Backs the parent profile screens by running user-related repository requests off the main thread
 * and publishing each result through its own LiveData. Every request method builds a new observer,
 * subscribes the repository call on the io scheduler with callbacks on the Android main thread,
 * and registers the observer in one CompositeDisposable so disposeElements can cancel pending work
 * together. Most requests share userError and userLoader, so an error or loader change cannot be
 * traced to the call that caused it, while completeUserProfile reports through its own loader and
 * error. getSubjectsForUser instead chains course and subject requests and emits one combined
 * list.
 */
package com.talnenia.connect.ui.parent.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.analysis.StreakDay
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.bookmark.Bookmark
import com.talnenia.connect.data.model.bookmark.BookmarkCount
import com.talnenia.connect.data.model.courses.CourseOffered
import com.talnenia.connect.data.model.courses.Subject
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.ReqCompleteUserProfile
import com.talnenia.connect.data.model.user.RespCompleteUserProfile
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.model.user.UserAttendance
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

class ProfileViewModel(private val userRepository: UserRepository): ViewModel() {

    //LiveData
    private var profileResult = MutableLiveData<Profile>()
    private var bookmarkListResult = MutableLiveData<List<Bookmark>>()
    private var bookmarkCountResult = MutableLiveData<List<BookmarkCount>>()
    private var updatedProfile = MutableLiveData<SuccessResponse>()
    private var uploadFile = MutableLiveData<UploadResponse>()
    /**
     * Written by every request except getSubjectsForUser and completeUserProfile; since postValue
     * keeps only the latest value until the main thread runs, two failures landing close together
     * can reach observers as a single message.
     */
    private var userError = MutableLiveData<String>()
    private var userLoader = MutableLiveData<Boolean>()
    private var streakData  = MutableLiveData<StreakDay>()
    private var attendanceData = MutableLiveData<List<UserAttendance>>()
    /**
     * Exposed both as this public mutable property and through subjectList(), which returns the
     * same object typed as read-only LiveData; Kotlin allows a property and a function to share
     * the name.
     */
    val subjectList = MutableLiveData<List<Subject>>()
    private var respCompleteUserProfile = MutableLiveData<RespCompleteUserProfile>()
    /**
     * Public and mutable, so callers can observe or set them directly; only completeUserProfile
     * writes them here, keeping its state apart from userLoader and userError.
     */
    var completeUserProfileLoader  = MutableLiveData<Boolean>()
    var completeUserProfileError  = MutableLiveData<String>()

    //Observer
    private lateinit var disposableObserver: DisposableSingleObserver<Profile>
    /**
     * Each lateinit observer is assigned only inside its own request method and replaced on every
     * call, so it refers to the latest request; earlier observers stay registered in
     * compositeDisposable.
     */
    private lateinit var bookmarkListDisposable: DisposableSingleObserver<List<Bookmark>>
    private lateinit var bookmarkCountDisposable: DisposableSingleObserver<List<BookmarkCount>>
    private lateinit var updatedProfileDisposable: DisposableSingleObserver<SuccessResponse>
    private lateinit var uploadFileDisposable: DisposableSingleObserver<UploadResponse>
    private lateinit var subjectsDisposable: DisposableObserver<SubjectsPojo>
    private lateinit var streakDataDisposable: DisposableSingleObserver<StreakDay>
    private lateinit var attendanceDataDisposable: DisposableSingleObserver<List<UserAttendance>>
    private lateinit var respCompleteUserProfileDisposable: DisposableSingleObserver<RespCompleteUserProfile>

    /**
     * Collects the observers registered by the request methods so one dispose cancels them
     * together.
     */
    private val compositeDisposable = CompositeDisposable()

    fun profileData(): LiveData<Profile> {
        return profileResult
    }

     fun bookmarkListData() : LiveData<List<Bookmark>> {
        return bookmarkListResult
    }
    fun bookmarkCountData() : LiveData<List<BookmarkCount>> {
        return bookmarkCountResult
    }
    fun attendanceDataUser() : LiveData<List<UserAttendance>> {
        return attendanceData
    }

    fun streakData() : LiveData<StreakDay> {
        return streakData
    }

    fun subjectList() : LiveData<List<Subject>> {
        return subjectList
    }

    fun uploadedFile(): LiveData<UploadResponse> {
        return uploadFile
    }

    fun updatedProfile(): LiveData<SuccessResponse> {
        return updatedProfile
    }

    fun profileError(): LiveData<String>{
        return userError
    }

    fun profileLoader(): LiveData<Boolean> {
        return userLoader
    }

    fun completeUserProfileResponse(): LiveData<RespCompleteUserProfile>{
        return respCompleteUserProfile
    }

    /**
     * The repository call is handled as a Single, so exactly one of onSuccess or onError runs, and
     * each clears the shared loader after posting its outcome.
     */
    fun getUserProfile() {
        disposableObserver = object : DisposableSingleObserver<Profile>() {
            override fun onSuccess(t: Profile) {
                profileResult.postValue(t)
                userLoader.postValue(false)

            }

            override fun onError(e: Throwable) {
               userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }
        }
        // subscribeOn moves the network call to the io pool and observeOn returns callbacks to the
        // main thread; postValue there still queues the update rather than setting it at once.
        userRepository.getUserProfile().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(disposableObserver)
        // Adding after subscribe lets disposeElements cancel the request while it is still in
        // flight.
        compositeDisposable.add(disposableObserver)
    }

    fun getAllBookmarkCount() {
        bookmarkCountDisposable = object : DisposableSingleObserver<List<BookmarkCount>>() {
            override fun onSuccess(t: List<BookmarkCount>) {
                bookmarkCountResult.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }

        }
        userRepository.getAllBookmarkCount().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(bookmarkCountDisposable)
        compositeDisposable.add(bookmarkCountDisposable)
    }

    /**
     * category is passed unchanged to getCategoryWiseBookmarks; each result replaces what
     * bookmarkListResult held, so with overlapping calls the one finishing last wins.
     */
    fun getBookMarkByCategory(category: String) {
        bookmarkListDisposable = object : DisposableSingleObserver<List<Bookmark>>(){
            override fun onSuccess(t: List<Bookmark>) {
                bookmarkListResult.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }
        }
        userRepository.getCategoryWiseBookmarks(category).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(bookmarkListDisposable)
        compositeDisposable.add(bookmarkListDisposable)
    }

    /**
     * Collects subjects across all courses of the user and posts them once, on completion.
     * Example: two offered courses whose requests return 3 and 2 subjects produce one posted list
     * of 5.
     */
    fun getSubjectsForUser(map: HashMap<String, String>) {
        // Created per call so lists from separate calls never mix; it is only touched in onNext
        // and onComplete, which run on the main thread.
        val allSubjects = mutableListOf<Subject>()
        subjectsDisposable = object : DisposableObserver<SubjectsPojo>() {
            override fun onComplete() {
                // When no course is offered, completion arrives without any onNext, so an empty
                // list is posted.
                subjectList.postValue(allSubjects)
            }

            override fun onNext(t: SubjectsPojo) {
                t.subjects.forEach {
                    allSubjects.add(it)
                }
            }

            override fun onError(e: Throwable) {
                //not handling right now
            }

        }
        // Each UserCourses emission is split into its courseOffered items and each item triggers
        // its own subject request; flatMap merges those requests, so subjects arrive in response
        // order rather than course order.
        userRepository.getUserCourses(map).flatMap { userCourse ->  Observable.fromIterable(userCourse.courseOffered)
        }.flatMap { courseOffered ->
            val map = HashMap<String, String>()
            // This local map shadows the parameter and carries only courseId for the subject
            // request.
            map["courseId"] = courseOffered.id
            userRepository.getUserSubjects(map) }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subjectsDisposable)
    }

    /**
     * map is sent unchanged to updateUserProfile; the response goes to updatedProfile, separate
     * from the profile loaded by getUserProfile.
     */
    fun updateProfile(map: HashMap<String, Any>) {
        updatedProfileDisposable = object : DisposableSingleObserver<SuccessResponse>(){
            override fun onSuccess(t: SuccessResponse) {
                updatedProfile.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }
        }

        userRepository.updateUserProfile(map).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(updatedProfileDisposable)
        compositeDisposable.add(updatedProfileDisposable)
    }

    /**
     * The prepared multipart part is passed straight to uploadImage; its result lands in
     * uploadFile, apart from profile updates.
     */
    fun uploadFileToServer(body: MultipartBody.Part) {
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                uploadFile.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }
        }

        userRepository.uploadImage(body).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(uploadFileDisposable)
        compositeDisposable.add(uploadFileDisposable)
    }

    fun getStreakData() {
        streakDataDisposable = object : DisposableSingleObserver<StreakDay>() {
            override fun onSuccess(t: StreakDay) {
                streakData.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }
        }

        userRepository.getStreakData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(streakDataDisposable)
        compositeDisposable.add(streakDataDisposable)
    }


    /**
     * The three strings go to fetchStudentAttendance in this order; no format or range check
     * happens here, and each result replaces the previous attendance list.
     */
    fun getStudentAttendance(startDate: String, endDate: String, batchId: String) {
        attendanceDataDisposable = object : DisposableSingleObserver<List<UserAttendance>>(){
            override fun onSuccess(t: List<UserAttendance>) {
                attendanceData.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }
        }

        userRepository.fetchStudentAttendance(startDate,endDate,batchId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(attendanceDataDisposable)
        compositeDisposable.add(attendanceDataDisposable)
    }

    /**
     * Follows the same pattern as the other requests but reports through completeUserProfileLoader
     * and completeUserProfileError, leaving the shared loader and error untouched.
     */
    fun completeUserProfile(body: ReqCompleteUserProfile) {
        respCompleteUserProfileDisposable = object : DisposableSingleObserver<RespCompleteUserProfile>() {
            override fun onSuccess(t: RespCompleteUserProfile) {
                respCompleteUserProfile.postValue(t)
                completeUserProfileLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // The loader is cleared before the error is posted, the reverse of the order used
                // by the other requests.
                completeUserProfileLoader.postValue(false)
                completeUserProfileError.postValue(Constants.getErrorMessage(e))
            }
        }

        userRepository.completeUserProfile(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(respCompleteUserProfileDisposable)
        compositeDisposable.add(respCompleteUserProfileDisposable)
    }


    /**
     * The isDisposed check skips a repeated dispose; afterwards the composite disposes any
     * observer a later request adds as soon as it is added, so requests made after this call are
     * cancelled.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
