/*
 * Holds the state of a form for composing a push notification: title, text, image link, redirect
 * target, schedule, and the batches or courses it targets. Setters post values into
 * MutableLiveData. The send, edit and template methods read the current values to build a request,
 * run it through MainRepository on the io scheduler, and report back through a response, loader
 * and error LiveData for each operation. productType decides whether the selected products go into
 * the batch slot or the course slot of the request. The fetch methods load the batches, courses,
 * redirect options and any saved selection, and they must finish before a submit has products to
 * send.
 */
package com.talnenia.connect.admin.views.notification.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.notification.ProductModel
import com.talnenia.connect.admin.model.notification.ReqAddTemplateNotification
import com.talnenia.connect.admin.model.notification.ReqSendDeeplinkNotification
import com.talnenia.connect.admin.model.notification.RespAddTemplateNotification
import com.talnenia.connect.admin.model.notification.RespNotificationRedirects
import com.talnenia.connect.admin.model.notification.RespSelectedBatchesCoursesInfo
import com.talnenia.connect.admin.model.notification.RespSendDeeplinkNotification
import com.talnenia.connect.admin.model.notification.RespUpdateScheduledNotification
import com.talnenia.connect.admin.model.notification.RespUpdateTemplateNotification
import com.talnenia.connect.admin.repository.MainRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.model.marketplace.RespProductsList
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.getFormattedDate
import com.talnenia.connect.utils.getSimple12HrTime
import com.talnenia.connect.utils.getUTCdateWithTimeZone
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.utils.events.ErrorEvent

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus

/**
 * Every network call goes through mainRepository. The organisation id is read from preferences
 * instead of being passed in.
 */
class CreateNotificationViewModel(private val mainRepository: MainRepository) : ViewModel() {
    /**
     * Starts as an empty string, so a request built before setTitle has been dispatched sends ""
     * rather than null.
     */
    private val _title = MutableLiveData<String>().apply { this.value = "" }
    val title: LiveData<String> = _title

    private val _description = MutableLiveData<String>().apply { this.value = "" }
    val description: LiveData<String> = _description


    private val _imageLink = MutableLiveData<String>().apply { this.value = "" }
    val imageLink: LiveData<String> = _imageLink

    /**
     * Has no initial value, so requests carry a null redirect until setRedirectToDestination has
     * been dispatched.
     */
    private val _redirectToDestination = MutableLiveData<String>()
    private val redirectToDestination: LiveData<String> = _redirectToDestination

    /**
     * Starts at today's date, formatted by getFormattedDate; onStartDateChanged replaces it.
     */
    private val _startDate =
        MutableLiveData<String>().apply { this.value = getFormattedDate(System.currentTimeMillis()) }
    val startDate: LiveData<String> = _startDate

    /**
     * Starts true, so every request sends an empty schedule string until setIsScheduleNow(false)
     * has been dispatched.
     */
    private val _isScheduleNow = MutableLiveData<Boolean>().apply { this.value = true }
    private val isScheduleNow: LiveData<Boolean> = _isScheduleNow


    /**
     * Read only when isScheduleNow is false. It is then passed to TimeUtility.convertISTDateToUTC,
     * so it holds null until setScheduleTime runs.
     */
    private val _scheduleTime = MutableLiveData<String>()
    private val scheduleTime: LiveData<String> = _scheduleTime


    /**
     * Computed once from the construction time and never refreshed. It only feeds the initial
     * content of availableTimesMap.
     */
    private val _availableTimesList =
        MutableLiveData<List<TimeUtility.MyTime>>().apply { this.value = TimeUtility.getAvailableTimeList(System.currentTimeMillis()) }

    private val availableTimesList: LiveData<List<TimeUtility.MyTime>> = _availableTimesList


    private val _availableTimesMap = MutableLiveData<LinkedHashMap<String, String>>()
    /**
     * This initializer reads availableTimesList. Property initializers run in declaration order,
     * so it must stay below _availableTimesList and availableTimesList, or that list would not be
     * set yet.
     */
    val availableTimesMap: LiveData<LinkedHashMap<String, String>> = _availableTimesMap.apply {
        // formatted time -> utc time
        val value = LinkedHashMap<String, String>()

        // Uses today's date with only the seconds zeroed. Unlike updateAvailableTimesMap, it does
        // not clear the calendar, so the milliseconds keep their value from the moment of
        // construction.
        val time = Calendar.getInstance()
        time.set(Calendar.SECOND, 0)
        // If the list is null, the map is posted empty. A LinkedHashMap keeps the slots in the
        // order the list gives them.
        availableTimesList.value?.forEach {
            time.set(Calendar.HOUR_OF_DAY, it.hour)
            time.set(Calendar.MINUTE, it.min)


            val date = time.time
            // The key is the displayed time and the value is the UTC form of the same instant. If
            // two slots format to the same key, the later slot overwrites the earlier one.
            value[date.getSimple12HrTime()] = time.timeInMillis.getUTCdateWithTimeZone()
        }
        this.value = value
    }

    /**
     * Stays empty until fetchBatchCourseRedirect or fetchBatchCourseRedirectSelected succeeds.
     * Both post r.redirectTo, or an empty list when that is null.
     */
    private val _redirectDestinationsList =
        MutableLiveData<List<RespNotificationRedirects.RedirectTo>>()
    val redirectDestinationsList: LiveData<List<RespNotificationRedirects.RedirectTo>> by lazy { _redirectDestinationsList }

    private val _imageBannersList = MutableLiveData<List<String>>()
    val imageBannersList: LiveData<List<String>> by lazy { _imageBannersList }

    /**
     * sendNotificationResponse, sendNotificationLoader and sendNotificationError form the result
     * triple for submitNotification. editScheduledNotification also raises and clears the loader.
     */
    private val _sendNotificationResponse = MutableLiveData<RespSendDeeplinkNotification>()
    val sendNotificationResponse: LiveData<RespSendDeeplinkNotification> = _sendNotificationResponse

    private val _sendNotificationLoader = MutableLiveData<Boolean>()
    val sendNotificationLoader: LiveData<Boolean> = _sendNotificationLoader

    private val _sendNotificationError = MutableLiveData<String>()
    val sendNotificationError: LiveData<String> = _sendNotificationError

    private val _editNotificationResponse = MutableLiveData<RespUpdateScheduledNotification>()
    /**
     * The lazy delegates return the same MutableLiveData instance each time, so observers see
     * every post made to the backing field.
     */
    val editNotificationResponse: LiveData<RespUpdateScheduledNotification> by lazy { _editNotificationResponse }

    private val _editNotificationLoader = MutableLiveData<Boolean>()
    val editNotificationLoader: LiveData<Boolean> by lazy { _editNotificationLoader }

    private val _editNotificationError = MutableLiveData<String>()
    val editNotificationError: LiveData<String> by lazy { _editNotificationError }

    private val _addTemplateResponse = MutableLiveData<RespAddTemplateNotification>()
    val addTemplateResponse: LiveData<RespAddTemplateNotification> by lazy { _addTemplateResponse }

    private val _addTemplateLoader = MutableLiveData<Boolean>()
    val addTemplateLoader: LiveData<Boolean> by lazy { _addTemplateLoader }

    private val _addTemplateError = MutableLiveData<String>()
    val addTemplateError: LiveData<String> by lazy { _addTemplateError }

    private val _editTemplateResponse = MutableLiveData<RespUpdateTemplateNotification>()
    val editTemplateResponse: LiveData<RespUpdateTemplateNotification> by lazy { _editTemplateResponse }

    private val _editTemplateLoader = MutableLiveData<Boolean>()
    val editTemplateLoader: LiveData<Boolean> by lazy { _editTemplateLoader }

    private val _editTemplateError = MutableLiveData<String>()
    val editTemplateError: LiveData<String> by lazy { _editTemplateError }

    /**
     * Starts as "Batches". Request building matches only the exact strings "Batches" and
     * "Courses", and any other value sends nothing.
     */
    private val _productType = MutableLiveData<String>().apply { this.value = "Batches" }
    val productType: LiveData<String> by lazy { _productType }

    private val _selectedProductNames = MutableLiveData<List<String>>()
    val selectedProductNames: LiveData<List<String>> by lazy { _selectedProductNames }

    /**
     * Overwritten by setSelectedProductList each time the selection changes, so a value from
     * setTotalUsers lasts only until the next selection.
     */
    private val _totalUsers = MutableLiveData<Int>()
    val totalUsers: LiveData<Int> = _totalUsers


    /**
     * Private because it is only read when building the send and edit requests. It is null until a
     * selection has been posted.
     */
    private val _selectedProductList = MutableLiveData<List<ProductModel>>()
    private val selectedProductList: LiveData<List<ProductModel>> = _selectedProductList

    private val _batchCourseRedirectLoader = MutableLiveData<Boolean>()
    val batchCourseRedirectLoader: LiveData<Boolean> by lazy { _batchCourseRedirectLoader }

    private val _batchCourseRedirectError = MutableLiveData<String>()
    val batchCourseRedirectError: LiveData<String> by lazy { _batchCourseRedirectError }

    private val _batchCourseRedirectSelectedLoader = MutableLiveData<Boolean>()
    val batchCourseRedirectSelectedLoader: LiveData<Boolean> by lazy { _batchCourseRedirectSelectedLoader }

    private val _batchCourseRedirectSelectedError = MutableLiveData<String>()
    val batchCourseRedirectSelectedError: LiveData<String> by lazy { _batchCourseRedirectSelectedError }

    /**
     * Starts as an empty list. The fetch methods replace it only when the server returns at least
     * one batch.
     */
    private val _batchesList = MutableLiveData<List<ProductModel>>().apply {
        this.value = listOf()
    }
    val batchesList: LiveData<List<ProductModel>> = _batchesList

    private val _coursesList = MutableLiveData<List<ProductModel>>().apply {
        this.value = listOf()
    }
    val coursesList: LiveData<List<ProductModel>> = _coursesList

    /**
     * Only stored for observers; no request here reads it.
     */
    private val _imageSource = MutableLiveData<String>()
    val imageSource: LiveData<String> by lazy { _imageSource }

    private val _imageUploadLink = MutableLiveData<String>()
    val imageUploadLink: LiveData<String> by lazy { _imageUploadLink }

    private val _imageUploadLoader = MutableLiveData<Boolean>()
    val imageUploadLoader: LiveData<Boolean> by lazy { _imageUploadLoader }

    private val _imageUploadError = MutableLiveData<String>()
    val imageUploadError: LiveData<String> by lazy { _imageUploadError }

    /**
     * Read into every send, edit and template request, so it is null there until setAppPackage has
     * been dispatched.
     */
    private val _appPackageName = MutableLiveData<String>()
    private val appPackageName: LiveData<String> by lazy { _appPackageName }

    private val _appName = MutableLiveData<String>()
    val appName: LiveData<String> by lazy { _appName }
    /**
     * Read once from EasyPrefs when the ViewModel is built, with "" as the default. A later change
     * to that preference is not seen by this instance.
     */
    private val _orgId = Prefs.getString("my_organization", "")


    /**
     * isEditing and requestId are only stored for observers. The edit methods take their ids as
     * parameters instead.
     */
    private val _isEditing = MutableLiveData<Boolean>().apply { value = false }
    val isEditing: LiveData<Boolean> by lazy { _isEditing }

    private val _requestId = MutableLiveData<String>()
    val requestId: LiveData<String> by lazy { _requestId }

    /**
     * Set together with _preSelectedBatchId through setValue, so the zip function in
     * fetchBatchCourseRedirect can read both at once.
     */
    private val _isCreatingFromBatch = MutableLiveData<Boolean>().apply { this.value = false }
    private val isCreatingFromBatch: LiveData<Boolean> by lazy { _isCreatingFromBatch }

    private val _preSelectedBatchId = MutableLiveData<String>().apply { this.value = "" }
    val preSelectedBatchId: LiveData<String> by lazy { _preSelectedBatchId }

    /**
     * Each call reassigns its observer. A second call replaces the reference, but the earlier
     * subscription still runs and still posts into the same LiveData.
     */
    private lateinit var sendNotificationResponseDisposable: DisposableSingleObserver<RespSendDeeplinkNotification>
    private lateinit var editNotificationDisposable: DisposableSingleObserver<RespUpdateScheduledNotification>
    private lateinit var addTemplateDisposable: DisposableSingleObserver<RespAddTemplateNotification>
    private lateinit var editTemplateDisposable: DisposableSingleObserver<RespUpdateTemplateNotification>
    private lateinit var batchCourseRedirectDisposable: DisposableSingleObserver<Boolean>
    private lateinit var batchCourseRedirectSelectedDisposable: DisposableSingleObserver<Boolean>
    private lateinit var imageUploadDisposable: DisposableSingleObserver<UploadResponse>

    /**
     * The setters use postValue, so the new value is visible through .value only after the main
     * thread dispatches it. A request built in the same main-thread step still reads the old
     * value.
     */
    fun setTitle(newText: String) {
        _title.postValue(newText)
    }

    fun setDescription(newText: String) {
        _description.postValue(newText)
    }

    fun setImageLink(imageLink: String) {
        _imageLink.postValue(imageLink)
    }

    fun setRedirectToDestination(redirectToDestination: String) {
        _redirectToDestination.postValue(redirectToDestination)
    }

    /**
     * Calendar.MONTH is zero-based in both get and set(year, month, date), so the month passes
     * through unchanged.
     */
    fun onStartDateChanged(timeInMillis: Long) {
        _startDate.postValue(getFormattedDate(timeInMillis))
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        updateAvailableTimesMap(
            calendar.get(Calendar.DATE),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.YEAR)
        )
    }

    fun setIsScheduleNow(isScheduleNow: Boolean) {
        _isScheduleNow.postValue(isScheduleNow)
    }

    fun setScheduleTime(scheduleTime: String) {
        _scheduleTime.postValue(scheduleTime)
    }

    /**
     * Rebuilds the selectable times for the chosen day, as a map from the displayed time to the
     * UTC string.
     */
    private fun updateAvailableTimesMap(date: Int, month: Int, year: Int) {
        val value = LinkedHashMap<String, String>()

        val time = Calendar.getInstance()
        // clear() resets every field, so after set(year, month, date) the calendar sits at local
        // midnight of that day, with zero seconds and milliseconds.
        time.clear()
        time.set(year, month, date)
        time.set(Calendar.SECOND, 0)
        var timeListSelectedDate: List<TimeUtility.MyTime>
        // For today the slot list is based on the current time. For any other day it is based on
        // that day's midnight.
        if (TimeUtility.isToday(time.timeInMillis)) {
            timeListSelectedDate =
                TimeUtility.getAvailableTimeList(System.currentTimeMillis())
        } else {
            timeListSelectedDate =
                TimeUtility.getAvailableTimeList(time.timeInMillis)
        }
        timeListSelectedDate.forEach {
            // Only the hour and minute change per slot, so the day stays fixed. A slot with hour
            // 14 and min 30 becomes 14:30:00.000 on the chosen day before conversion.
            time.set(Calendar.HOUR_OF_DAY, it.hour)
            time.set(Calendar.MINUTE, it.min)


            val date = time.time
            value[date.getSimple12HrTime()] = time.timeInMillis.getUTCdateWithTimeZone()
        }
        _availableTimesMap.postValue(value)
    }


    /**
     * Sends or schedules the notification built from the current form values. The result goes to
     * sendNotificationResponse and a failure to sendNotificationError as a message from
     * Constants.getErrorMessage.
     */
    fun submitNotification() {
        sendNotificationResponseDisposable =
            object : DisposableSingleObserver<RespSendDeeplinkNotification>() {

                override fun onSuccess(t: RespSendDeeplinkNotification) {
                    _sendNotificationResponse.postValue(t)
                    _sendNotificationLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    _sendNotificationError.postValue(Constants.getErrorMessage((e)))
                    _sendNotificationLoader.postValue(false)

                }
            }
        // The two branches differ only in which of the first two constructor slots gets
        // selectedProductList.value; the other slot gets null. For any other productType nothing
        // is sent and the loader stays unchanged.
        if (productType.value == "Batches") {
            // The schedule argument is "" when isScheduleNow is true. Otherwise scheduleTime goes
            // through TimeUtility.convertISTDateToUTC.
            val request = ReqSendDeeplinkNotification(
                selectedProductList.value,
                null,
                _orgId,
                appPackageName.value,
                imageLink.value ?: "",
                redirectToDestination.value,
                if (isScheduleNow.value == true) "" else TimeUtility.convertISTDateToUTC(scheduleTime.value),
                description.value,
                title.value
            )
            // The call runs on the io scheduler and the observer's callbacks run on the main
            // thread.
            mainRepository.sendDeeplinkNotification(request).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                sendNotificationResponseDisposable
            )
            // Raised after subscribing. Either observer callback clears it.
            _sendNotificationLoader.postValue(true)
        } else if (productType.value == "Courses") {
            val request = ReqSendDeeplinkNotification(
                null,
                selectedProductList.value,
                _orgId,
                appPackageName.value,
                imageLink.value ?: "",
                redirectToDestination.value,
                if (isScheduleNow.value == true) "" else TimeUtility.convertISTDateToUTC(scheduleTime.value),
                description.value,
                title.value
            )
            mainRepository.sendDeeplinkNotification(request).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                sendNotificationResponseDisposable
            )
            _sendNotificationLoader.postValue(true)

        }
    }

    /**
     * Builds the same request as submitNotification and sends it as an update of requestId. It
     * also passes originalScheduleAt to the repository call.
     */
    fun editScheduledNotification(requestId: String, originalScheduleAt: String) {
        editNotificationDisposable =
            object : DisposableSingleObserver<RespUpdateScheduledNotification>() {

                override fun onSuccess(t: RespUpdateScheduledNotification) {
                    _editNotificationResponse.postValue(t)
                    _editNotificationLoader.postValue(false)
                    _sendNotificationLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    _editNotificationError.postValue(Constants.getErrorMessage((e)))
                    _editNotificationLoader.postValue(false)
                    _sendNotificationLoader.postValue(false)

                }
            }

        // Raised before the type check, so it is set even when productType matches neither branch.
        _editNotificationLoader.postValue(true)
        if (productType.value == "Batches") {
            val request = ReqSendDeeplinkNotification(
                selectedProductList.value,
                null,
                _orgId,
                appPackageName.value,
                imageLink.value ?: "",
                redirectToDestination.value,
                if (isScheduleNow.value == true) "" else TimeUtility.convertISTDateToUTC(scheduleTime.value),
                description.value,
                title.value
            )
            // The organisation id goes both in the request body and as a separate argument.
            mainRepository.editScheduledNotification(
                request,
                requestId,
                _orgId,
                originalScheduleAt
            ).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                editNotificationDisposable
            )
            // The send loader is raised as well, and the observer clears both loaders on success
            // or error.
            _sendNotificationLoader.postValue(true)
        } else if (productType.value == "Courses") {
            val request = ReqSendDeeplinkNotification(
                null,
                selectedProductList.value,
                _orgId,
                appPackageName.value,
                imageLink.value ?: "",
                redirectToDestination.value,
                if (isScheduleNow.value == true) "" else TimeUtility.convertISTDateToUTC(scheduleTime.value),
                description.value,
                title.value
            )
            mainRepository.editScheduledNotification(
                request,
                requestId,
                _orgId,
                originalScheduleAt
            ).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                editNotificationDisposable
            )
            _sendNotificationLoader.postValue(true)

        }

    }

    /**
     * Saves the current content as a template. The request has no products and no schedule, only
     * the organisation, app package, image, redirect, description and title.
     */
    fun saveTemplate() {
        addTemplateDisposable =
            object : DisposableSingleObserver<RespAddTemplateNotification>() {

                override fun onSuccess(t: RespAddTemplateNotification) {
                    _addTemplateResponse.postValue(t)
                    _addTemplateLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    _addTemplateError.postValue(Constants.getErrorMessage((e)))
                    _addTemplateLoader.postValue(false)

                }
            }
        _addTemplateLoader.postValue(true)
        val request = ReqAddTemplateNotification(
            _orgId,
            appPackageName.value,
            imageLink.value ?: "",
            redirectToDestination.value,
            description.value,
            title.value
        )
        // The organisation id is passed both as an argument and inside the request body.
        mainRepository.addNotificationTemplate(_orgId, request).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
            addTemplateDisposable
        )
    }

    /**
     * Sends the same template body as saveTemplate, but as an update of the draft named by
     * draftId, with its own result triple.
     */
    fun editNotificationTemplate(draftId: String) {
        editTemplateDisposable =
            object : DisposableSingleObserver<RespUpdateTemplateNotification>() {

                override fun onSuccess(t: RespUpdateTemplateNotification) {
                    _editTemplateResponse.postValue(t)
                    _editTemplateLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    _editTemplateError.postValue(Constants.getErrorMessage((e)))
                    _editTemplateLoader.postValue(false)

                }
            }
        _editTemplateLoader.postValue(true)
        val request = ReqAddTemplateNotification(
            _orgId,
            appPackageName.value,
            imageLink.value ?: "",
            redirectToDestination.value,
            description.value,
            title.value
        )
        mainRepository.updateNotificationTemplate(draftId, _orgId, request).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
            editTemplateDisposable
        )
    }

    /**
     * Posted, so the send and edit methods see the new type only after the main thread has
     * dispatched it.
     */
    fun setProductType(productType: String) {
        _productType.postValue(productType)
    }

    private fun setSelectedProductNames(selectedProductNames: List<String>) {
        _selectedProductNames.postValue(selectedProductNames)
    }

    fun setTotalUsers(totalUsers: Int) {
        _totalUsers.postValue(totalUsers)
    }

    /**
     * Replaces the selection and derives the user total and display names from it. An empty list
     * gives a total of 0 and no names.
     */
    fun setSelectedProductList(productList: List<ProductModel>) {
        _selectedProductList.postValue(productList)
        // A null userCount counts as 0. For counts 10, null and 5 the total is 15.
        var total = 0
        productList.forEach {
            total += it.userCount ?: 0
        }
        _totalUsers.postValue(total)

        // Names keep the list order, and a null name becomes "" so the list length matches the
        // selection.
        val names = mutableListOf<String>()
        productList.forEach {
            names.add(it.name ?: "")
        }
        setSelectedProductNames(names)
    }

    /**
     * Loads batches, courses and redirect options together. On success it fills the list LiveData
     * and, when opened from a batch, preselects that batch.
     */
    fun fetchBatchCourseRedirect() {

        batchCourseRedirectDisposable =
            object : DisposableSingleObserver<Boolean>() {
                override fun onSuccess(t: Boolean) {


                    _batchCourseRedirectLoader.postValue(false)

                }

                override fun onError(e: Throwable) {
                    _batchCourseRedirectError.postValue(Constants.getErrorMessage((e)))
                    _batchCourseRedirectLoader.postValue(false)
                }

            }
        _batchCourseRedirectLoader.postValue(true)

        // These calls only build the Singles. The requests start when the zipped Single is
        // subscribed below.
        val batches = mainRepository.getAllBatchesInOrganisation(
            ReqBatchesInOrganisation(
                _orgId
            )
        )
        val courses = mainRepository.getMarketplaceProductsList(_orgId)
        val redirects = mainRepository.getNotificationRedirects()

        // zip waits for all three results. If any of them fails, the function does not run and
        // onError posts the message, so no list is updated.
        Single.zip(
            batches,
            courses,
            redirects
        ) { b: RespBatchesInOrganisation, c: RespProductsList, r: RespNotificationRedirects ->
            val batchList = mutableListOf<ProductModel>()
            val courseList = mutableListOf<ProductModel>()
            // The function runs upstream of observeOn, so its LiveData updates use postValue.
            b.batches.apply {
                this?.let {
                    if (this.isNotEmpty()) {
                        this.forEach {
                            // Batches with a non-blank deletedAt are skipped. A null _id throws
                            // inside zip, which turns the whole fetch into onError.
                            if (it.deletedAt.isNullOrBlank())
                                batchList.add(
                                    ProductModel(
                                        it._id!!,
                                        it.name,
                                        it.users ?: 0
                                    )
                                )
                        }
                        // Posted only for a non-null, non-empty batch list. Otherwise _batchesList
                        // keeps its previous value, initially empty.
                        _batchesList.postValue(batchList)
                    }
                }
            }
            // Unlike batches, the course list is posted whenever message is non-null, even when it
            // is empty.
            c.message.apply {
                this?.let {
                    if (this.isNotEmpty()) {
                        this.forEach {
                            courseList.add(
                                ProductModel(
                                    it._id,
                                    it.title,
                                    it.usersCount
                                )
                            )
                        }
                    }
                    _coursesList.postValue(courseList)
                }
            }

            // Null redirect or banner lists from the server are posted as empty lists.
            _redirectDestinationsList.postValue(
                r.redirectTo ?: listOf()
            )
            _imageBannersList.postValue(
                r.imageBanner ?: listOf()
            )
            // Reads values set earlier on the main thread. They must have been set before
            // this fetch runs for the preselection to apply.
            if (isCreatingFromBatch.value == true && !preSelectedBatchId.value.isNullOrBlank()) {
                val preSelectedBatches = mutableListOf<ProductModel>()
                // Posted, so productType shows "Batches" only after the main thread dispatches it.
                setProductType("Batches")

                batchList.forEach {
                    if (it._id == preSelectedBatchId.value) {
                        // These ProductModel objects were already posted in _batchesList, so
                        // setting isMarked changes the items observers hold. Only the batch whose
                        // _id matches is marked.
                        it.isMarked = true
                        preSelectedBatches.add(it)
                    }
                }
                setSelectedProductList(preSelectedBatches)
            }

            // The Boolean only signals that the work finished, and onSuccess ignores it.
            return@zip true
        }.subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(batchCourseRedirectDisposable)
    }

    /**
     * Like fetchBatchCourseRedirect, but it also loads the products saved under requestId and
     * marks them. It does not raise its loader before starting, but both callbacks clear it.
     */
    fun fetchBatchCourseRedirectSelected(requestId: String) {

        batchCourseRedirectSelectedDisposable =
            object : DisposableSingleObserver<Boolean>() {
                override fun onSuccess(t: Boolean) {
                    _batchCourseRedirectSelectedLoader.postValue(false)

                }

                override fun onError(e: Throwable) {
                    _batchCourseRedirectSelectedError.postValue(Constants.getErrorMessage((e)))
                    _batchCourseRedirectSelectedLoader.postValue(false)
                }

            }


        val batches = mainRepository.getAllBatchesInOrganisation(
            ReqBatchesInOrganisation(
                _orgId
            )
        )
        val courses = mainRepository.getMarketplaceProductsList(_orgId)
        val redirects = mainRepository.getNotificationRedirects()
        // A fourth Single; zip fails as a whole if this one fails too.
        val selected = mainRepository.getSelectedBatchesCourses(_orgId, requestId)
        Single.zip(
            batches,
            courses,
            redirects,
            selected
        ) { b: RespBatchesInOrganisation, c: RespProductsList, r: RespNotificationRedirects, s: RespSelectedBatchesCoursesInfo ->
            val batchList = mutableListOf<ProductModel>()
            val courseList = mutableListOf<ProductModel>()
            val selectedList = mutableListOf<ProductModel>()
            b.batches.apply {
                this?.let {
                    if (this.isNotEmpty()) {
                        this.forEach {
                            if (it.deletedAt.isNullOrBlank()) batchList.add(
                                ProductModel(
                                    it._id!!,
                                    it.name,
                                    it.users ?: 0
                                )
                            )
                        }
                        _batchesList.postValue(batchList)
                    }
                }
            }
            c.message.apply {
                this?.let {
                    if (this.isNotEmpty()) {
                        this.forEach {
                            courseList.add(
                                ProductModel(
                                    it._id,
                                    it.title,
                                    it.usersCount
                                )
                            )
                        }
                    }
                    _coursesList.postValue(courseList)
                }
            }
            _redirectDestinationsList.postValue(
                r.redirectTo ?: listOf()
            )
            _imageBannersList.postValue(
                r.imageBanner ?: listOf()
            )
            // A null details list is treated as empty.
            selectedList.addAll(s.details ?: listOf())
            val type = s.type ?: "batches"
            // productType becomes "Batches" only when s.type is exactly "batches". Any other
            // value, including null, posts "Courses".
            _productType.postValue(if (s.type == "batches") "Batches" else "Courses")
            // The saved details become the selection, which also updates the user total and names.
            setSelectedProductList(s.details ?: listOf())

            if (type == "batches") {
                // The ids go into a set so the membership check per item is constant-time. For
                // saved ids a and b, in a batch list with ids a and c only a is marked.
                val uniqueBatches = mutableSetOf<String?>()
                selectedList.forEach {
                    uniqueBatches.add(it._id)
                }
                batchList.forEach {
                    if (uniqueBatches.contains(it._id)) it.isMarked = true
                }
            } else if (type == "courses") {
                // A type other than "batches" or "courses" marks nothing.
                val uniqueBatches = mutableSetOf<String?>()

                selectedList.forEach {
                    uniqueBatches.add(it._id)
                }
                courseList.forEach {
                    if (uniqueBatches.contains(it._id)) it.isMarked = true
                }
            }
            return@zip true
        }.subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(batchCourseRedirectSelectedDisposable)
    }


    fun setImageSource(imageSource: String) {
        _imageSource.postValue(imageSource)
    }

    /**
     * Uploads the chosen image. On success the returned URL becomes the notification's image link.
     */
    fun uploadImageToServer(file: MultipartBody.Part) {
        imageUploadDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                _imageUploadLink.postValue(t.url)
                _imageUploadLoader.postValue(false)
                // A blank URL is still posted to imageUploadLink but sends no DismissEvent and
                // leaves the image link unchanged.
                if (t.url.isNotBlank()) {
                    //hide progress
                    EventBus.getDefault().post(DismissEvent(44))

                    // From here on, send and template requests carry the uploaded URL once the
                    // post is dispatched.
                    setImageLink(t.url)
                }
            }

            // The same message goes to imageUploadError and, through the EventBus, to ErrorEvent
            // subscribers.
            override fun onError(e: Throwable) {
                _imageUploadError.postValue(Constants.getErrorMessage((e)))
                _imageUploadLoader.postValue(false)

                // pass error and view ID
                EventBus.getDefault().post(ErrorEvent(Constants.getErrorMessage((e)), 44))

            }

        }
        val postUploadFileToServerObservable =

            mainRepository.uploadFileToServer(
                file
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // The upload runs on the io scheduler and the callbacks run on the main thread.
        postUploadFileToServerObservable.subscribe(imageUploadDisposable)
        _imageUploadLoader.postValue(true)
    }

    fun setAppPackage(appPackageName: String) {
        _appPackageName.postValue(appPackageName)
    }

    fun setAppName(appName: String) {
        _appName.postValue(appName)
    }

    fun setIsEditing(isEditing: Boolean) {
        _isEditing.postValue(isEditing)
    }

    fun setRequestId(requestId: String) {
        _requestId.postValue(requestId)
    }

    /**
     * Uses setValue rather than postValue, so it must be called on the main thread. The value is
     * visible at once, which the preselection in fetchBatchCourseRedirect relies on when it is
     * called before that fetch.
     */
    fun setIsCreatingFromBatch(isCreatingFromBatch: Boolean) {
        _isCreatingFromBatch.value = isCreatingFromBatch

    }

    /**
     * Also set synchronously on the main thread. Only a non-blank id that matches a loaded batch's
     * _id leads to a preselection.
     */
    fun setPreSelectedBatchId(preSelectedBatchId: String) {
        _preSelectedBatchId.value = preSelectedBatchId

    }
}
