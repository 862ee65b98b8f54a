/*
 * Backs a notifications screen with three independent loads (scheduled, sent and template
 * notifications) plus deletes for scheduled notifications and templates. Each load posts true to
 * its loader, runs the repository Single on the io scheduler and observes on the main thread. It
 * then posts the list or a converted error message and resets the loader. A successful delete
 * posts its response and starts the matching reload, so the list refreshes without a call from the
 * screen. Every observer goes into one CompositeDisposable, which disposeElements disposes.
 */
package com.talnenia.connect.admin.views.notification.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.notification.RespDeleteScheduledNotification
import com.talnenia.connect.admin.model.notification.RespDeleteTemplateNotification
import com.talnenia.connect.admin.model.notification.RespScheduledNotifications
import com.talnenia.connect.admin.model.notification.RespSentNotifications
import com.talnenia.connect.admin.model.notification.RespTemplateNotifications
import com.talnenia.connect.admin.repository.MainRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class NotificationsListViewModel(private val mainRepository: MainRepository) : ViewModel() {
    /**
     * These fields are reassigned on each call. Earlier observers remain in compositeDisposable
     * and keep running, so overlapping calls of one kind post results in completion order, not
     * call order.
     */
    private lateinit var scheduledListDisposable: DisposableSingleObserver<List<RespScheduledNotifications>>
    private lateinit var sentListDisposable: DisposableSingleObserver<List<RespSentNotifications>>
    private lateinit var deleteNotificationDisposable: DisposableSingleObserver<RespDeleteScheduledNotification>
    private lateinit var templateListDisposable: DisposableSingleObserver<List<RespTemplateNotifications>>
    private lateinit var deleteTemplateDisposable: DisposableSingleObserver<RespDeleteTemplateNotification>
    /**
     * Read once when the view model is created and used by every request, so a later change to the
     * stored organization is not seen by this instance.
     */
    private val _orgId = Prefs.getString(Constants.MY_ORGANIZATION, "")

    private val _scheduledList: MutableLiveData<List<RespScheduledNotifications>> = MutableLiveData()
    val scheduledList: LiveData<List<RespScheduledNotifications>> = _scheduledList

    private val _scheduledListLoader: MutableLiveData<Boolean> = MutableLiveData()
    val scheduledListLoader: LiveData<Boolean> = _scheduledListLoader

    private val _scheduledListError: MutableLiveData<String> = MutableLiveData()
    val scheduledListError: LiveData<String> = _scheduledListError

    private val _sentList: MutableLiveData<List<RespSentNotifications>> = MutableLiveData()
    val sentList: LiveData<List<RespSentNotifications>> = _sentList

    private val _sentListLoader: MutableLiveData<Boolean> = MutableLiveData()
    val sentListLoader: LiveData<Boolean> = _sentListLoader

    private val _sentListError: MutableLiveData<String> = MutableLiveData()
    val sentListError: LiveData<String> = _sentListError

    private val _templateList: MutableLiveData<List<RespTemplateNotifications>> = MutableLiveData()
    val templateList: LiveData<List<RespTemplateNotifications>> = _templateList

    private val _templateListLoader: MutableLiveData<Boolean> = MutableLiveData()
    val templateListLoader: LiveData<Boolean> = _templateListLoader

    private val _templateListError: MutableLiveData<String> = MutableLiveData()
    val templateListError: LiveData<String> = _templateListError

    private val compositeDisposable = CompositeDisposable()

    private val _deleteNotificationResponse: MutableLiveData<RespDeleteScheduledNotification> = MutableLiveData()
    val deleteNotificationResponse: LiveData<RespDeleteScheduledNotification> = _deleteNotificationResponse

    private val _deleteNotificationError: MutableLiveData<String> = MutableLiveData()
    val deleteNotificationError: LiveData<String> = _deleteNotificationError

    private val _deleteTemplateNotification: MutableLiveData<RespDeleteTemplateNotification> = MutableLiveData()
    val deleteTemplateNotification: LiveData<RespDeleteTemplateNotification> = _deleteTemplateNotification

    private val _deleteTemplateNotificationError: MutableLiveData<String> = MutableLiveData()
    val deleteTemplateNotificationError: LiveData<String> = _deleteTemplateNotificationError

    fun fetchScheduledNotifications() {
        scheduledListDisposable = object : DisposableSingleObserver<List<RespScheduledNotifications>>() {
            override fun onSuccess(t: List<RespScheduledNotifications>) {
                _scheduledList.postValue(t)
                _scheduledListLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                _scheduledListError.postValue(Constants.getErrorMessage(e))
                _scheduledListLoader.postValue(false)
            }
        }

        // The loader rises before subscribing, and both outcomes reset it to false, so a failed
        // load does not leave it showing.
        _scheduledListLoader.postValue(true)
        mainRepository.fetchScheduledNotifications(_orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(scheduledListDisposable)
        compositeDisposable.add(scheduledListDisposable)
    }

    /**
     * Deletes the scheduled entry for this request id and time in the stored organization. The
     * delete has no loader of its own; on success the reload sets the scheduled loader, so loading
     * shows only during the refresh.
     */
    fun deleteScheduledNotification(requestId: String, scheduleAt: String) {
        deleteNotificationDisposable = object : DisposableSingleObserver<RespDeleteScheduledNotification>() {
            override fun onSuccess(t: RespDeleteScheduledNotification) {
                _deleteNotificationResponse.postValue(t)
                // Runs on the main thread after the response is posted and starts a new fetch,
                // whose observer joins the same container.
                fetchScheduledNotifications()
            }

            override fun onError(e: Throwable) {
                // A failure posts only the error and does not reload, so the list keeps showing
                // the entry.
                _deleteNotificationError.postValue(Constants.getErrorMessage(e))
            }
        }

        mainRepository.deleteScheduledNotification(requestId, _orgId, scheduleAt)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(deleteNotificationDisposable)
        compositeDisposable.add(deleteNotificationDisposable)
    }

    /**
     * Follows the scheduled flow with its own LiveData, so sent and scheduled loads can run
     * together without sharing loader or error state.
     */
    fun fetchSentNotifications() {
        sentListDisposable = object : DisposableSingleObserver<List<RespSentNotifications>>() {
            override fun onSuccess(t: List<RespSentNotifications>) {
                _sentList.postValue(t)
                _sentListLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                _sentListError.postValue(Constants.getErrorMessage(e))
                _sentListLoader.postValue(false)
            }
        }

        _sentListLoader.postValue(true)
        mainRepository.fetchSentNotifications(_orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(sentListDisposable)
        compositeDisposable.add(sentListDisposable)
    }

    fun fetchTemplateNotifications() {
        templateListDisposable = object : DisposableSingleObserver<List<RespTemplateNotifications>>() {
            override fun onSuccess(t: List<RespTemplateNotifications>) {
                _templateList.postValue(t)
                _templateListLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                _templateListError.postValue(Constants.getErrorMessage(e))
                _templateListLoader.postValue(false)
            }
        }

        _templateListLoader.postValue(true)
        mainRepository.fetchTemplateNotifications(_orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(templateListDisposable)
        compositeDisposable.add(templateListDisposable)
    }

    /**
     * Deletes the template with this draft id and, on success, reloads the template list. Like the
     * scheduled delete, it drives no loader itself.
     */
    fun deleteNotificationTemplate(draftId: String) {
        deleteTemplateDisposable = object : DisposableSingleObserver<RespDeleteTemplateNotification>() {
            override fun onSuccess(t: RespDeleteTemplateNotification) {
                _deleteTemplateNotification.postValue(t)
                fetchTemplateNotifications()
            }

            override fun onError(e: Throwable) {
                // On failure the template list is not refreshed.
                _deleteTemplateNotificationError.postValue(Constants.getErrorMessage(e))
            }
        }
        mainRepository.deleteNotificationTemplate(draftId, _orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(deleteTemplateDisposable)
        // If the container was already disposed, this observer is disposed as soon as it is added.
        // No delete callback, and thus no reload, then runs.
        compositeDisposable.add(deleteTemplateDisposable)
    }

    /**
     * A disposed CompositeDisposable stays disposed, so every later fetch or delete on this
     * instance has its observer disposed on add. Call this only at teardown.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
