/*
 * Loads the store's product lists from the repository and publishes each outcome on LiveData for a
 * screen to observe. Every fetch runs on the io scheduler and sets its value on the main thread. A
 * success and a failure go to separate LiveData, so a screen watches both of each pair.
 */
package com.talnenia.marketplace.ui.privatestore.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.model.marketplace.RespMarketPlaceProducts
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/** The store's product rows: all products of the organisation, and its pinned ones. */
class PublicStoreViewModel(private val marketPlaceRepository: MarketPlaceRepository) : ViewModel() {
    /**
     * Each call to getAllProducts replaces this value rather than appending to it, so only the
     * latest page is held.
     */
    val allProductsLiveData = MutableLiveData<RespMarketPlaceProducts>()
    val productFetchErrorLiveData = MutableLiveData<String>()
    val pinnedProductsLiveData = MutableLiveData<RespMarketPlaceProducts>()
    val pinnedProductErrorLiveData = MutableLiveData<String>()

    /** One page of the organisation saved as "my_organization". */
    fun getAllProducts(page: Int) {
        // The organisation id is read here from the "my_organization" pref, or "" when it is
        // unset. getPinnedProducts takes it from the caller instead.
        marketPlaceRepository.getAllPackages(Prefs.getString("my_organization", ""), page)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<RespMarketPlaceProducts>() {
                override fun onSuccess(t: RespMarketPlaceProducts) {
                    allProductsLiveData.value = t
                }

                override fun onError(e: Throwable) {
                    // The error LiveData gets null when the throwable carries no message.
                    productFetchErrorLiveData.value = e.localizedMessage
                }
            })
    }

    fun getPinnedProducts(orgId: String) {
        marketPlaceRepository.fetchPinnedProducts(orgId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<RespMarketPlaceProducts>() {
                override fun onSuccess(t: RespMarketPlaceProducts) {
                    pinnedProductsLiveData.value = t
                }

                override fun onError(e: Throwable) {
                    pinnedProductErrorLiveData.value = e.localizedMessage
                }
            })
    }
}
