/*
 * Loads the received-notification list for the organization stored in preferences and exposes it
 * through three LiveData streams: the list, a loading flag and an error message.
 * fetchReceivedNotifications raises the flag and runs the repository Single on the IO scheduler.
 * Its observer then lowers the flag and posts either the list or an error message. Each observer
 * is kept in one CompositeDisposable, so disposeElements cancels any request still in flight.
 */
package com.talnenia.connect.views.notification.viewmodel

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

class ReceivedNotificationsViewModel(
    private val mainRepository: MainRepository
) : ViewModel() {

    /**
     * Each private MutableLiveData is paired with a read-only LiveData view, so only this view
     * model can post values.
     */
    private val _receivedNotificationsList = MutableLiveData<List<RespReceivedNotification>>()
    val receivedNotificationsList: LiveData<List<RespReceivedNotification>> = _receivedNotificationsList

    private val _receivedNotificationLoader = MutableLiveData<Boolean>()
    val receivedNotificationLoader: LiveData<Boolean> = _receivedNotificationLoader

    private val _receivedNotificationError = MutableLiveData<String>()
    val receivedNotificationError: LiveData<String> = _receivedNotificationError

    /**
     * A new observer is assigned on every fetch, and each one is also added to
     * compositeDisposable, so earlier observers stay tracked there.
     */
    private lateinit var receivedNotificationDisposable: DisposableSingleObserver<List<RespReceivedNotification>>
    private val compositeDisposable = CompositeDisposable()

    fun fetchReceivedNotifications() {
        // Both callbacks clear the loader, so the flag goes back to false however the request
        // ends.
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

        // The flag is raised before subscribing, and the observer's callbacks lower it again.
        _receivedNotificationLoader.postValue(true)

        mainRepository.fetchReceivedNotifications(Prefs.getString(Constants.MY_ORGANIZATION, ""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(receivedNotificationDisposable).let {
                // subscribe with an observer gives back no handle worth keeping, so the observer
                // itself is added to the composite as the disposable.
                compositeDisposable.add(receivedNotificationDisposable)
            }
    }

    fun disposeElements() {
        // The check avoids disposing twice; disposing the composite cancels every observer it
        // holds.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
