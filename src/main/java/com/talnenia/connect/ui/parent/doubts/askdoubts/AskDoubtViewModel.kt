/*
 * Runs four network requests through DoubtsRepository (uploading a multipart file, posting a
 * doubt, loading the chapters of a subject, posting an answer to a doubt) and turns their results
 * into LiveData the UI can observe. Each request is an RxJava Single that runs on the io scheduler
 * and is observed on the main thread. Its observer writes the result or an error message into a
 * private MutableLiveData, which is exposed read-only through a getter. Every subscription is also
 * stored in a lateinit field and added to compositeDisposable. A screen must observe the getters
 * to see outcomes, because none of the request methods returns anything.
 */
package com.talnenia.connect.ui.parent.doubts.askdoubts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.Chapters
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.doubts.DoubtsResponse
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import okhttp3.MultipartBody

class AskDoubtViewModel(private val doubtsRepository: DoubtsRepository) : ViewModel() {

    private val doubtsResult = MutableLiveData<DoubtsResponse>()
    private val doubtsError = MutableLiveData<String>()
    /**
     * Holds the most recent postDoubt subscription. Each call overwrites it, so only the latest
     * one can be reached here. Being lateinit, it must be checked with isInitialized before use.
     */
    private lateinit var disposableObserver: DisposableSingleObserver<DoubtsResponse>
    /**
     * Collects every subscription made by the four request methods, in call order, including
     * repeated calls.
     */
    private val compositeDisposable = CompositeDisposable()
    private val uploadFile = MutableLiveData<UploadResponse>()
    /**
     * Both callbacks of uploadFileToServer set this to false. Nothing in this class sets it to
     * true.
     */
    private val uploadLoader = MutableLiveData<Boolean>()
    private val uploadError = MutableLiveData<String>()
    private val chapterList = MutableLiveData<List<Chapters>>()
    private lateinit var uploadFileDisposable: DisposableSingleObserver<UploadResponse>
    private lateinit var chapterDisposable: DisposableSingleObserver<ChapterResponse>
    private lateinit var postAnswerDisposable: DisposableSingleObserver<SuccessResponse>
    private val postAnswerResponse = MutableLiveData<String>()

    fun postAnswerResponse(): LiveData<String> {
        return postAnswerResponse
    }

    fun chapterList(): LiveData<List<Chapters>> {
        return chapterList
    }

    fun uploadedFile(): LiveData<UploadResponse> {
        return uploadFile
    }

    fun doubtsResult(): LiveData<DoubtsResponse> {
        return doubtsResult
    }

    fun uploadLoader(): LiveData<Boolean> {
        return uploadLoader
    }

    fun doubtsError(): LiveData<String> {
        return doubtsError
    }

    /**
     * On success the UploadResponse goes to uploadFile. On failure the text from
     * Constants.getErrorMessage goes to uploadError. In both cases uploadLoader is then set to
     * false.
     */
    fun uploadFileToServer(body: MultipartBody.Part) {
        uploadFileDisposable = doubtsRepository.uploadImage(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<UploadResponse>() {
                override fun onSuccess(t: UploadResponse) {
                    uploadFile.postValue(t)
                    uploadLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    uploadError.postValue(Constants.getErrorMessage(e))
                    uploadLoader.postValue(false)
                }
            })
        compositeDisposable.add(uploadFileDisposable)
    }

    /**
     * The map is passed unchanged to the repository. A successful response goes to doubtsResult,
     * and a failure becomes a message in doubtsError.
     */
    fun postDoubt(map: HashMap<String, String>) {
        disposableObserver = doubtsRepository.postDoubtResponse(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<DoubtsResponse>() {
                override fun onSuccess(t: DoubtsResponse) {
                    doubtsResult.postValue(t)
                }

                override fun onError(e: Throwable) {
                    doubtsError.postValue(Constants.getErrorMessage(e))
                }
            })
        compositeDisposable.add(disposableObserver)
    }

    /**
     * Wraps the id in a one-entry map: for id "12" the request map is {subjectId=12}. On success
     * only the nested subjectData.chapters list is posted, not the whole ChapterResponse.
     */
    fun getChaptersInASubject(id: String) {
        val map = HashMap<String, String>()
        map["subjectId"] = id
        chapterDisposable = doubtsRepository.getChaptersInSubject(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ChapterResponse>() {
                override fun onSuccess(t: ChapterResponse) {
                    chapterList.postValue(t.subjectData.chapters)
                }

                override fun onError(e: Throwable) {

                }
            })
        compositeDisposable.add(chapterDisposable)
    }

    /**
     * Success posts only the response's message string. A failure posts e.localizedMessage into
     * doubtsError, the same LiveData postDoubt uses, so an observer of doubtsError sees failures
     * from both calls. This path does not use Constants.getErrorMessage.
     */
    fun postAnswerToDoubt(map: HashMap<String, String>) {
        postAnswerDisposable = doubtsRepository.postAnswerToDoubt(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SuccessResponse>() {
                override fun onSuccess(t: SuccessResponse) {
                    postAnswerResponse.postValue(t.message)
                }

                override fun onError(e: Throwable) {
                    // postValue hands the value to the main thread, so if several values are
                    // posted before it runs, observers receive only the last one.
                    doubtsError.postValue(e.localizedMessage)
                }
            })
        compositeDisposable.add(postAnswerDisposable)
    }

    fun disposeElements() {
        // Only the doubt-posting subscription is disposed here, and only after postDoubt has run
        // once; before that, this method does nothing. Upload, chapter and
        // answer requests stay in compositeDisposable and are not disposed by this method.
        if (::disposableObserver.isInitialized && !disposableObserver.isDisposed) disposableObserver.dispose()
    }

}
