/*
 * Fetches a folder's content from the repository on an IO thread and publishes it through three
 * LiveData streams: a loading flag, the content list and an error message. Each call sets the flag
 * to true, then, back on the main thread, clears it and posts either the result or the message.
 * Screens only see the read-only getters. Subscriptions are collected in a CompositeDisposable and
 * disposed when the view model is cleared, so a pending request posts nothing after that.
 */
package com.talnenia.connect.views.content.mycontentfiles.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.repository.StudyRepository
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/** A content folder's files and sub-folders, sorted by name as asked. */
class MyContentFilesViewModel(private val repository: StudyRepository) : ViewModel() {
    private val folderContent = MutableLiveData<List<RespFolderWiseContent>>()
    private val folderLoader = MutableLiveData<Boolean>()
    private val folderError = MutableLiveData<String>()
    private val disposables = CompositeDisposable()

    fun getFolderWiseContent(): LiveData<List<RespFolderWiseContent>> = folderContent

    fun getFolderLoader(): LiveData<Boolean> = folderLoader

    fun getFolderError(): LiveData<String> = folderError

    /**
     * filter goes to the repository unchanged. Overlapping calls are not cancelled, so both post,
     * and whichever answer arrives last is the one shown.
     */
    fun callFolderWiseContentApi(folderId: String, filter: Int) {
        // Setting value directly requires the caller to be on the main thread.
        folderLoader.value = true
        disposables.add(repository.fetchFolderContent(folderId, filter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<List<RespFolderWiseContent>>() {
                // observeOn moves these callbacks to the main thread, where LiveData.setValue has
                // to run.
                override fun onSuccess(t: List<RespFolderWiseContent>) {
                    folderLoader.value = false
                    folderContent.value = t
                }

                override fun onError(e: Throwable) {
                    folderLoader.value = false
                    folderError.value = Constants.getErrorMessage(e)
                }
            }))
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
