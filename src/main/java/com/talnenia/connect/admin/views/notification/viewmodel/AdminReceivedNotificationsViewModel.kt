/*
 * Loads the notifications received by the admin's organization and exposes them to the UI as three
 * LiveData streams: the list, a loading flag and an error message. fetchReceivedNotifications
 * raises the loader, runs the repository Single on the io scheduler and delivers to an observer on
 * the main thread, which clears the loader and posts either the list or a message. Each
 * subscription goes into one CompositeDisposable that disposeElements tears down.
 */
package com.talnenia.connect.admin.views.notification.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.notification.RespReceivedNotification
import com.talnenia.connect.admin.repository.MainRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AdminReceivedNotificationsViewModel(private val mainRepository: MainRepository) : ViewModel() {
    /**
     * Replaced on every fetch. The earlier observer stays in compositeDisposable, so an
     * overlapping request still runs and may post its result after a newer one.
     */
    private lateinit var receivedNotificationDisposable: DisposableSingleObserver<List<RespReceivedNotification>>

    private val _receivedNotificationsList: MutableLiveData<List<RespReceivedNotification>> = MutableLiveData()
    val receivedNotificationsList: LiveData<List<RespReceivedNotification>> = _receivedNotificationsList

    private val _receivedNotificationLoader: MutableLiveData<Boolean> = MutableLiveData()
    val receivedNotificationLoader: LiveData<Boolean> = _receivedNotificationLoader

    private val _receivedNotificationError: MutableLiveData<String> = MutableLiveData()
    val receivedNotificationError: LiveData<String> = _receivedNotificationError

    private val compositeDisposable = CompositeDisposable()

    fun fetchReceivedNotifications() {
        receivedNotificationDisposable = object : DisposableSingleObserver<List<RespReceivedNotification>>() {
            override fun onSuccess(t: List<RespReceivedNotification>) {
                _receivedNotificationsList.postValue(t)
                _receivedNotificationLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                _receivedNotificationLoader.postValue(false)
                _receivedNotificationError.postValue(Constants.getErrorMessage(e))
            }
        }

        // Set before subscribing so the flag is up while the request runs; both callbacks reset it
        // to false.
        _receivedNotificationLoader.postValue(true)
        // Read on each call, so a change to the stored organization applies to the next fetch.
        val organizationId = Prefs.getString(Constants.MY_ORGANIZATION, "")
        mainRepository.fetchReceivedNotifications(organizationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(receivedNotificationDisposable)
        // Added after subscribing. If disposeElements already ran, the container disposes this
        // observer at once and its result is dropped.
        compositeDisposable.add(receivedNotificationDisposable)
    }

    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
