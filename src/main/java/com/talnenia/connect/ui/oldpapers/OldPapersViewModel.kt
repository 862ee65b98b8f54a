/*
 * Fetches the old papers on an IO thread each time it is asked and publishes either the list or a
 * readable error message through two LiveData fields. The screen observes both and calls
 * disposeElements when it is done.
 */
package com.talnenia.connect.ui.oldpapers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.repository.StudyRepository
import com.talnenia.connect.model.oldpapers.OldPaper
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/** The institute's old exam papers. */
class OldPapersViewModel(private val repository: StudyRepository) : ViewModel() {
    private val content = MutableLiveData<List<OldPaper>?>()
    private val error = MutableLiveData<String?>()
    private val disposables = CompositeDisposable()

    fun oldExamContent(): LiveData<List<OldPaper>?> = content

    fun oldExamContentError(): LiveData<String?> = error

    fun getOldExamDataFromServer() {
        // Results are delivered on the main thread, which setting LiveData.value requires.
        disposables.add(repository.getOldPapers()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<List<OldPaper>>() {
                override fun onSuccess(t: List<OldPaper>) {
                    content.value = t
                }

                override fun onError(e: Throwable) {
                    // Constants.getErrorMessage turns the throwable into the text the error
                    // LiveData carries.
                    error.value = Constants.getErrorMessage(e)
                }
            }))
    }

    fun disposeElements() {
        // Once disposed, a CompositeDisposable disposes anything added later at once, so a fetch
        // started after this never delivers.
        if (!disposables.isDisposed) disposables.dispose()
    }
}
