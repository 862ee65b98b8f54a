/*
 * Loads the organization's live classes and the Zoom tokens for a given id, using the organization
 * id saved in Prefs under "my_organization". Each repository Single is subscribed on the io
 * scheduler and delivered on the main thread. Each call builds a new DisposableSingleObserver that
 * posts a success into one LiveData and the error text into a paired error LiveData, so the UI
 * observes both streams for each request.
 */
package com.talnenia.connect.views.liveclass.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.model.marketplace.RespFetchZoomTokens
import com.talnenia.connect.model.marketplace.RespLiveClasses
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class ScheduledLiveViewModel(val marketRepo: MarketPlaceRepository) : ViewModel() {

    /**
     * Replaced on every call to getLiveClassesOfMarketplace; as a lateinit field, reading it
     * before the first call throws UninitializedPropertyAccessException.
     */
    private lateinit var courseLiveObserver: DisposableSingleObserver<RespLiveClasses>
    val coursesLiveData = MutableLiveData<RespLiveClasses>()
    val courseErrorLiveData = MutableLiveData<String>()

    private lateinit var respFetchZoomTokensDisposable: DisposableSingleObserver<RespFetchZoomTokens>

    /**
     * Kept private and mutable, and exposed to observers only as read-only LiveData through the
     * getters below.
     */
    private var respFetchZoomTokens = MutableLiveData<RespFetchZoomTokens>()
    private var zoomTokenErrorLiveData = MutableLiveData<String>()

    val zoomTokensResponse: LiveData<RespFetchZoomTokens> get() = respFetchZoomTokens
    val zoomTokenError: LiveData<String> get() = zoomTokenErrorLiveData



    fun getLiveClassesOfMarketplace(){

        courseLiveObserver = object : DisposableSingleObserver<RespLiveClasses>(){
            override fun onSuccess(t: RespLiveClasses) {
                coursesLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                // localizedMessage can be null, so observers of courseErrorLiveData may receive a
                // null string.
                courseErrorLiveData.postValue(e.localizedMessage)
            }
        }
        // When no organization has been saved, the empty default is passed to the repository
        // unchanged.
        val orgId = Prefs.getString("my_organization", "")

        marketRepo.getLiveClassesOfCourses(orgId,10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(courseLiveObserver)

    }



    fun fetchZoomTokens(zoomId: String) {

        val orgId = Prefs.getString("my_organization", "")

        respFetchZoomTokensDisposable = object : DisposableSingleObserver<RespFetchZoomTokens>() {
            override fun onSuccess(t: RespFetchZoomTokens) {
                respFetchZoomTokens.postValue(t)
            }

            override fun onError(e: Throwable) {
                // This error text comes from Constants.getErrorMessage, not localizedMessage, so
                // the two error streams may word the same failure differently.
                zoomTokenErrorLiveData.postValue(Constants.getErrorMessage(e))
            }

        }

        marketRepo
            .fetchZoomTokens(zoomId,orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respFetchZoomTokensDisposable)
    }
}
