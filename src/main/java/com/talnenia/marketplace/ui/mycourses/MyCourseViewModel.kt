/*
 * Loads the user's courses for the organisation stored in preferences and reports the outcome
 * through two LiveData fields: the response on success, or the error's localized message on
 * failure. The repository call runs on the io scheduler and delivers its result on the main
 * thread.
 */
package com.talnenia.marketplace.ui.mycourses

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.model.marketplace.RespMyCourse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class MyCourseViewModel(val marketPlaceRepository: MarketPlaceRepository) : ViewModel() {
    val courseListLiveData = MutableLiveData<RespMyCourse>()
    val errorLiveData = MutableLiveData<String>()

    /**
     * A new observer is created on each getMyCourses call.
     */
    private lateinit var courseListObserver: DisposableSingleObserver<RespMyCourse>

    fun getMyCourses() {
        courseListObserver = object : DisposableSingleObserver<RespMyCourse>() {
            override fun onSuccess(value: RespMyCourse) {
                courseListLiveData.postValue(value)
            }

            override fun onError(e: Throwable) {
                errorLiveData.postValue(e.localizedMessage)
            }

        }

        val org = Prefs.getString("my_organization", "")

        // subscribeOn puts the request on the io scheduler wherever it sits in the chain, and
        // observeOn delivers the result on the main thread, where postValue also works.
        marketPlaceRepository.getMyCourses(org).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(courseListObserver)
    }
}
