/*
 * Runs device-lock requests through one helper, run, which subscribes each Single on the io
 * scheduler and observes it on the main thread. It then posts the result, or an error message, to
 * a pair of LiveData. Screens read only the LiveData getters, so each fetch method returns nothing
 * and its result arrives later through the matching getter. Every subscription is kept in
 * compositeDisposable. The organisation id comes from preferences rather than Utils, while the
 * token comes from Utils.
 */
package com.talnenia.connect.devicelock.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.devicelock.model.ReqRemoveDevice
import com.talnenia.connect.devicelock.model.ReqUpdateDeviceLimit
import com.talnenia.connect.devicelock.model.RespAllDevices
import com.talnenia.connect.devicelock.model.RespOrgDeviceLimit
import com.talnenia.connect.devicelock.model.RespRemoveDevice
import com.talnenia.connect.devicelock.model.RespUpdateDeviceLimit
import com.talnenia.connect.devicelock.model.ResponseItem
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/** The devices users are signed in on, and the organisation's limit on them. */
class DeviceViewModel(private val api: UserService, private val utils: Utils) : ViewModel() {

    private val orgDeviceLimit = MutableLiveData<RespOrgDeviceLimit>()
    private val orgDeviceLimitError = MutableLiveData<String>()
    private val deviceLimitUpdate = MutableLiveData<RespUpdateDeviceLimit>()
    private val deviceLimitUpdateError = MutableLiveData<String>()
    /**
     * Holds the list as the service returns it, so observers must allow for a null list and null
     * entries.
     */
    private val individualDevices = MutableLiveData<List<ResponseItem?>?>()
    private val allDevices = MutableLiveData<List<RespAllDevices>>()
    private val removeDevice = MutableLiveData<RespRemoveDevice>()
    private val removeDeviceError = MutableLiveData<String>()
    private val compositeDisposable = CompositeDisposable()

    fun orgDeviceLimitSuccess(): LiveData<RespOrgDeviceLimit> = orgDeviceLimit
    fun orgDeviceLimitError(): LiveData<String> = orgDeviceLimitError
    fun deviceLimitUpdateSuccess(): LiveData<RespUpdateDeviceLimit> = deviceLimitUpdate
    fun deviceLimitUpdateError(): LiveData<String> = deviceLimitUpdateError
    fun fetchAIndividualDeviceDetailsSuccess(): LiveData<List<ResponseItem?>?> = individualDevices
    fun fetchAllDevicesSuccess(): LiveData<List<RespAllDevices>> = allDevices
    fun removeDeviceSuccess(): LiveData<RespRemoveDevice> = removeDevice
    fun removeDeviceError(): LiveData<String> = removeDeviceError

    /**
     * Read from Prefs on each access, so a change of organisation is picked up by the next
     * request.
     */
    private val orgId: String get() = Prefs.getString("my_organization", "")

    /**
     * success is MutableLiveData<in T>, so a holder of a wider type is accepted; individualDevices
     * takes a T of List<ResponseItem?>. A null error holder means failures post nothing.
     */
    private fun <T : Any> run(call: Single<T>, success: MutableLiveData<in T>, error: MutableLiveData<String>?) {
        val observer = object : DisposableSingleObserver<T>() {
            // postValue rather than setValue, so the value reaches observers on a later main-loop
            // pass.
            override fun onSuccess(t: T) = success.postValue(t)
            override fun onError(e: Throwable) {
                error?.postValue(Constants.getErrorMessage(e))
            }
        }
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        // The observer is itself the Disposable, so adding it lets the whole group be disposed at
        // once.
        compositeDisposable.add(observer)
    }

    fun fetchDeviceLimit() = run(api.fetchOrgDeviceLimit(utils.token, orgId), orgDeviceLimit, orgDeviceLimitError)

    fun updateUserDeviceLimit(web: Int, mobile: Int, lockOpted: Boolean) =
        run(api.updateOrgDeviceLimit(utils.token, ReqUpdateDeviceLimit(orgId, web, mobile, lockOpted)),
            deviceLimitUpdate, deviceLimitUpdateError)

    /**
     * Passes no error holder, so a failed fetch leaves the last list in place and reports nothing.
     */
    fun fetchAIndividualDeviceDetails(studentId: String) =
        run(api.fetchUserDevices(utils.token, studentId), individualDevices, null)

    fun fetchAllDevices(batchId: String) = run(api.fetchBatchDevices(utils.token, batchId), allDevices, null)

    /**
     * Null fields become empty strings because removeUserDevice takes non-null strings; the result
     * arrives on removeDeviceSuccess.
     */
    fun removeDevice(device: ResponseItem) = removeUserDevice(device.userId ?: "", device.deviceName ?: "")

    fun removeUserDevice(userId: String, deviceName: String) =
        run(api.removeUserDevice(utils.token, ReqRemoveDevice(userId, deviceName)), removeDevice, removeDeviceError)
}
