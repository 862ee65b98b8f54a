/*
 * Sends feedback and checks feedback status for the stored organisation, each as an RxJava Single
 * whose result reaches the screen through LiveData. Each call builds a DisposableSingleObserver,
 * subscribes on the IO scheduler, delivers on the main thread and adds the observer to one shared
 * CompositeDisposable, so disposeElements can cancel every pending request. Successes go to
 * separate response streams, but both requests post into the same loader flag and the same error
 * stream, so an observer cannot tell which request failed.
 */
package com.talnenia.connect.admin.views.feedback.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.ReqCheckAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespCheckAdminFeedback
import com.talnenia.connect.admin.repository.AdminFeedbackRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class FeedbackViewModel(private val adminFeedbackRepository: AdminFeedbackRepository) :
    ViewModel() {

    /**
     * Reassigned on every submitFeedback call; observers from earlier calls stay in the composite
     * until it is disposed.
     */
    private lateinit var respAdminFeedbackDisposable: DisposableSingleObserver<RespAdminFeedback>
    private lateinit var respCheckAdminFeedbackDisposable: DisposableSingleObserver<RespCheckAdminFeedback>

    private val respAdminFeedback = MutableLiveData<RespAdminFeedback>()
    private val respCheckAdminFeedback = MutableLiveData<RespCheckAdminFeedback>()


    /**
     * Shared by both requests and receives the message Constants.getErrorMessage builds from the
     * failure.
     */
    private val adminError = MutableLiveData<String>()
    /**
     * Only posted false here, whenever either request finishes, whether it succeeded or failed.
     */
    private val adminLoader = MutableLiveData<Boolean>()

    private val compositeDisposable = CompositeDisposable()


    fun feedbackError(): LiveData<String> {
        return adminError
    }

    fun feedbackLoader(): LiveData<Boolean> {
        return adminLoader
    }
    fun checkAdminFeedbackResponse(): LiveData<RespCheckAdminFeedback> {
        return respCheckAdminFeedback
    }
    fun adminFeedbackResponse(): LiveData<RespAdminFeedback> {
        return respAdminFeedback
    }
    fun submitFeedback(body:ReqAdminFeedback){
        respAdminFeedbackDisposable =
            object : DisposableSingleObserver<RespAdminFeedback>() {
                override fun onSuccess(t: RespAdminFeedback) {
                    respAdminFeedback.postValue(t)
                    adminLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    adminLoader.postValue(false)
                    adminError.postValue(Constants.getErrorMessage(e))
                }

            }
        adminFeedbackRepository.sendFeedback(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respAdminFeedbackDisposable).apply {
                // apply runs on the value subscribeWith returns, which is this same observer, so
                // the composite tracks it and disposeElements can cancel the request.
                compositeDisposable.add(respAdminFeedbackDisposable)
            }
    }
    fun checkAdminFeedback(){
        val body = ReqCheckAdminFeedback()
        // The organisation id comes from the my_organization preference, the same key
        // BatchStudentsActivity filters memberships by.
        body.orgId = Prefs.getString("my_organization","")
        respCheckAdminFeedbackDisposable =
            object : DisposableSingleObserver<RespCheckAdminFeedback>() {
                override fun onSuccess(t: RespCheckAdminFeedback) {
                    respCheckAdminFeedback.postValue(t)
                    adminLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    adminLoader.postValue(false)
                    adminError.postValue(Constants.getErrorMessage(e))
                }

            }
        adminFeedbackRepository.checkFeedback(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respCheckAdminFeedbackDisposable).apply {
                compositeDisposable.add(respCheckAdminFeedbackDisposable)

            }
    }
    /**
     * Once disposed, the composite disposes any observer added later right away, so no request
     * started afterwards from this ViewModel delivers a result.
     */
    fun disposeElements() {
        if(!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }
}
