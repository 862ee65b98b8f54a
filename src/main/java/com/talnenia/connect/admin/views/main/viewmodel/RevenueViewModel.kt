/*
 * Fetches revenue metrics, product lists, single-product details and top-revenue data for an
 * organisation through MainRepository, and exposes each result, a loading flag and an error
 * message as read-only LiveData. Every fetch method follows one path: it builds a
 * DisposableSingleObserver, keeps it in the matching lateinit field, subscribes the repository
 * Single on the IO scheduler with results observed on the main thread, and registers the observer
 * with a shared CompositeDisposable. Each data kind except top revenue has a date-range variant
 * and a named-filter variant, and both feed the same result, loader and error holders. After
 * disposeElements runs, any later fetch is cancelled as soon as it is registered.
 */
package com.talnenia.connect.admin.views.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.admin.model.revenue.RespRevenueMetrics
import com.talnenia.connect.admin.model.revenue.RespRevenueProductInfo
import com.talnenia.connect.admin.model.revenue.RespRevenueProducts
import com.talnenia.connect.admin.model.revenue.RespRevenueTop
import com.talnenia.connect.admin.repository.MainRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class RevenueViewModel(private val mainRepository: MainRepository) : ViewModel(){

    /**
     * Each field holds only the observer from the latest call of its kind. The custom and filter
     * variants overwrite the same field, while earlier observers stay registered in
     * compositeDisposable and can still deliver.
     */
    private lateinit var respRevenueMetricsDisposable : DisposableSingleObserver<RespRevenueMetrics>
    private lateinit var respRevenueProductsDisposable : DisposableSingleObserver<RespRevenueProducts>
    private lateinit var respRevenueProductInfoDisposable : DisposableSingleObserver<RespRevenueProductInfo>
    private lateinit var respRevenueTopDisposable : DisposableSingleObserver<RespRevenueTop>

    /**
     * Collects every observer created below so that disposeElements can cancel them all at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * This class only ever posts false to the loader flags, on success or on error. The
     * top-revenue request reports through transactionLoader and transactionError, not through a
     * revenue-named pair.
     */
    private val revenueLoader = MutableLiveData<Boolean>()
    private val revenueError = MutableLiveData<String>()
    private val transactionLoader = MutableLiveData<Boolean>()
    private val transactionError = MutableLiveData<String>()
    private val productLoader = MutableLiveData<Boolean>()
    private val productError = MutableLiveData<String>()
    private val productInfoLoader = MutableLiveData<Boolean>()
    private val productInfoError = MutableLiveData<String>()

    fun getRevenueLoader(): LiveData<Boolean> = revenueLoader
    fun getRevenueError(): LiveData<String> = revenueError
    fun getTransactionLoader(): LiveData<Boolean> = transactionLoader
    fun getTransactionError(): LiveData<String> = transactionError
    fun getProductLoader(): LiveData<Boolean> = productLoader
    fun getProductError(): LiveData<String> = productError
    fun getProductInfoLoader(): LiveData<Boolean> = productInfoLoader
    fun getProductInfoError(): LiveData<String> = productInfoError

    /**
     * The result holders are written with postValue. If two results arrive before the main thread
     * runs, observers see only the last one.
     */
    private val respRevenueMetrics = MutableLiveData<RespRevenueMetrics>()
    private val respRevenueProducts = MutableLiveData<RespRevenueProducts>()
    private val respRevenueProductInfo = MutableLiveData<RespRevenueProductInfo>()
    private val respRevenueTop = MutableLiveData<RespRevenueTop>()

    fun revenueMetricsResponse() : LiveData<RespRevenueMetrics> = respRevenueMetrics
    fun revenueProductsResponse() : LiveData<RespRevenueProducts> = respRevenueProducts
    fun revenueProductInfoResponse() : LiveData<RespRevenueProductInfo> = respRevenueProductInfo
    fun revenueTopResponse() : LiveData<RespRevenueTop> = respRevenueTop

    /**
     * Requests metrics for orgId between start and end, which are passed to the repository
     * unchanged. On success the result is posted before the loader is cleared. On error the loader
     * is cleared and the text from Constants.getErrorMessage is posted to revenueError.
     */
    fun getCustomRevenueMetrics(orgId : String, start : String, end : String){
        respRevenueMetricsDisposable = object : DisposableSingleObserver<RespRevenueMetrics>() {
            override fun onSuccess(t: RespRevenueMetrics) {
                respRevenueMetrics.postValue(t)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        // subscribeOn moves the repository call to the IO pool, and observeOn delivers onSuccess
        // or onError on the main thread.
        val single = mainRepository.getCustomRevenueMetrics(orgId,start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respRevenueMetricsDisposable)
        // The observer is added after subscribing. If compositeDisposable is already disposed,
        // RxJava disposes this observer at once, which cancels the request.
        compositeDisposable.add(respRevenueMetricsDisposable)
    }

    /**
     * Follows the same flow as getCustomRevenueMetrics but selects the period by the filter
     * string. Both methods write respRevenueMetrics, so when calls overlap, the response that
     * arrives later replaces the earlier one regardless of call order.
     */
    fun getFilterRevenueMetrics(orgId : String, filter : String){
        respRevenueMetricsDisposable = object : DisposableSingleObserver<RespRevenueMetrics>() {
            override fun onSuccess(t: RespRevenueMetrics) {
                respRevenueMetrics.postValue(t)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = mainRepository.getFilterRevenueMetrics(orgId, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respRevenueMetricsDisposable)
        compositeDisposable.add(respRevenueMetricsDisposable)
    }

    /**
     * Fetches the product list for a date range. The result goes to respRevenueProducts, and
     * status goes to productLoader and productError.
     */
    fun getCustomRevenueProducts(orgId: String, start : String, end : String){
        respRevenueProductsDisposable = object : DisposableSingleObserver<RespRevenueProducts>() {
            override fun onSuccess(t: RespRevenueProducts) {
                respRevenueProducts.postValue(t)
                productLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                productLoader.postValue(false)
                productError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = mainRepository.getCustomRevenueProducts(orgId,start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respRevenueProductsDisposable)
        compositeDisposable.add(respRevenueProductsDisposable)
    }

    /**
     * Filter-string counterpart of getCustomRevenueProducts, sharing its LiveData holders and its
     * observer field.
     */
    fun getFilterRevenueProducts(orgId: String, filter : String){
        respRevenueProductsDisposable = object : DisposableSingleObserver<RespRevenueProducts>() {
            override fun onSuccess(t: RespRevenueProducts) {
                respRevenueProducts.postValue(t)
                productLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                productLoader.postValue(false)
                productError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = mainRepository.getFilterRevenueProducts(orgId, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respRevenueProductsDisposable)
        compositeDisposable.add(respRevenueProductsDisposable)
    }

    /**
     * Fetches details of one product. The argument order is productId, orgId, start, end, and it
     * is passed unchanged to the repository. Status goes to productInfoLoader and
     * productInfoError.
     */
    fun getCustomRevenueProductInfo(productId: String, orgId: String, start : String, end : String){
        respRevenueProductInfoDisposable = object : DisposableSingleObserver<RespRevenueProductInfo>() {
            override fun onSuccess(t: RespRevenueProductInfo) {
                respRevenueProductInfo.postValue(t)
                productInfoLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                productInfoLoader.postValue(false)
                productInfoError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = mainRepository.getCustomRevenueProductInfo(productId,orgId,start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respRevenueProductInfoDisposable)
        compositeDisposable.add(respRevenueProductInfoDisposable)
    }

    /**
     * Filter-string counterpart of getCustomRevenueProductInfo; both post into
     * respRevenueProductInfo.
     */
    fun getFilterRevenueProductInfo(productId: String, orgId: String, filter : String){
        respRevenueProductInfoDisposable = object : DisposableSingleObserver<RespRevenueProductInfo>() {
            override fun onSuccess(t: RespRevenueProductInfo) {
                respRevenueProductInfo.postValue(t)
                productInfoLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                productInfoLoader.postValue(false)
                productInfoError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = mainRepository.getFilterRevenueProductInfo(productId, orgId, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respRevenueProductInfoDisposable)
        compositeDisposable.add(respRevenueProductInfoDisposable)
    }

    /**
     * Fetches top-revenue data for orgId with no date or filter argument. Its status flows through
     * the transaction loader and error holders.
     */
    fun getTopRevenueInfo(orgId: String){
        respRevenueTopDisposable = object : DisposableSingleObserver<RespRevenueTop>() {
            override fun onSuccess(t: RespRevenueTop) {
                respRevenueTop.postValue(t)
                transactionLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                transactionLoader.postValue(false)
                transactionError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = mainRepository.getTopRevenueInfo(orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respRevenueTopDisposable)
        compositeDisposable.add(respRevenueTopDisposable)
    }

    /**
     * Cancels every registered request. Observers of a cancelled Single receive neither onSuccess
     * nor onError, so the loaders are not cleared for requests still in flight. The isDisposed
     * check skips the call when disposal has already happened.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }
}
