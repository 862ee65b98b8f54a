/*
 * Loads subject and chapter lists from AdminDoubtsRepository for a filter screen and exposes them
 * as LiveData of FilterItem. Each method subscribes an RxJava single on the io scheduler and
 * reduces every server entry to an id and name pair. It then posts the result with postValue, so
 * observers receive it whatever thread delivers it. Subject failures go to errorMessageLiveData.
 * Chapter results go to chapterList, and only the chapter subscription is added to
 * compositeDisposable.
 */
package com.talnenia.connect.admin.views.doubts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.admin.model.doubts.FilterItem
import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.Chapters

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class FilterFragmentViewModel(private val repoAdminDoubts: AdminDoubtsRepository): ViewModel() {

    private lateinit var chapterListObserver: DisposableSingleObserver<ChapterResponse>
    private lateinit var subjectListObserver: DisposableSingleObserver<List<FilterItem>>
    private lateinit var chapterDisposable: DisposableSingleObserver<List<FilterItem>>
    private val compositeDisposable = CompositeDisposable()

    var allSubjectLiveData = MutableLiveData<List<FilterItem>>()
    var allChaptersLiveData = MutableLiveData<List<Chapters>>()
    var chapterList = MutableLiveData<List<FilterItem>>()
    var errorMessageLiveData = MutableLiveData<String>()

    /**
     * Returns allSubjectLiveData itself, so a caller can observe it at once and get the list when
     * the request finishes. Every call starts a new request and replaces subjectListObserver.
     */
    fun getAllSubjects(): MutableLiveData<List<FilterItem>>{

        subjectListObserver = object : DisposableSingleObserver<List<FilterItem>>(){
            override fun onSuccess(t: List<FilterItem>) {
                allSubjectLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                errorMessageLiveData.postValue(e.localizedMessage)
            }
        }

        repoAdminDoubts.getAllSubjects()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap { t->
                Observable.fromIterable(t)
                    .map {
                        FilterItem(it.id,it.name)
                    }.toList()
            }.subscribe(subjectListObserver)

        return allSubjectLiveData

    }

    fun getChaptersInASubject(id: String){
        // The request body holds one entry, so getChaptersInASubject("42") sends {"subjectId":
        // "42"}.
        val map= HashMap<String, String>()
        map.put("subjectId", id)
        chapterDisposable= object : DisposableSingleObserver<List<FilterItem>>(){
            override fun onSuccess(t: List<FilterItem>) {
                chapterList.postValue(t)
            }

            override fun onError(e: Throwable) {

            }
        }
        repoAdminDoubts.getChaptersInSubject(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // Reads the chapters from the response's subjectData and flattens them into id and
                // name pairs, the same way as the subjects.
                Observable.fromIterable(it.subjectData.chapters)
                    .map {
                        FilterItem(it.id, it.name)
                    }.toList()
            }.subscribe(chapterDisposable)
        compositeDisposable.add(chapterDisposable)

    }
}
