/*
 * Runs the admin lead requests of `AdminLeadsRepository` (fetch all, fetch filtered, add one,
 * update, add many) and exposes their outcomes as LiveData. Each method builds a single-use
 * observer and subscribes it with the work on the IO scheduler and delivery on the main thread. It
 * then adds the observer to one CompositeDisposable so that disposeElements can cancel whatever is
 * still running. Results, errors and loader flags go to separate LiveData. Fetch, filtered fetch
 * and update share the leads error and loader pair; add and bulk add share the add pair.
 */
package com.talnenia.connect.admin.views.leads.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.leads.ReqAddLead
import com.talnenia.connect.admin.model.leads.ReqAddMultipleLeads
import com.talnenia.connect.admin.model.leads.ReqUpdateLead
import com.talnenia.connect.admin.model.leads.RespAddLead
import com.talnenia.connect.admin.model.leads.RespAddMultipleLeads
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.model.leads.RespUpdateLead
import com.talnenia.connect.admin.repository.AdminLeadsRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class LeadsViewModel(
    private val adminLeadsRepository: AdminLeadsRepository
    ):ViewModel() {

    /**
     * Within this class the loaders only ever receive false, posted when a request finishes either
     * way.
     */
    private val _leadsError = MutableLiveData<String>()
    private val _leadsLoader = MutableLiveData<Boolean>()

    private val _addLeadError = MutableLiveData<String>()
    private val _addLeadsLoader = MutableLiveData<Boolean>()

    /**
     * Each field holds the latest observer for its kind of request, and fetchLeads and
     * getFilteredLeads share the first one. A repeated call replaces the field, but the earlier
     * observer stays in the composite until it finishes or is disposed.
     */
    private lateinit var respFetchLeadsDisposable : DisposableSingleObserver<List<RespFetchLeads>>
    private lateinit var respAddLeadDisposable : DisposableSingleObserver<RespAddLead>
    private lateinit var respUpdateLeadDisposable : DisposableSingleObserver<RespUpdateLead>
    private lateinit var respAddMultipleLeadsDisposable : DisposableSingleObserver<RespAddMultipleLeads>

    private val compositeDisposable:CompositeDisposable = CompositeDisposable()

    /**
     * Both fetchLeads and getFilteredLeads post here, so whichever request finishes last decides
     * the list observers see.
     */
    private var respFetchLeads = MutableLiveData<List<RespFetchLeads>>()

    private var respAddLead = MutableLiveData<RespAddLead>()

    private var respUpdateLead = MutableLiveData<RespUpdateLead>()

    private var respAddMultipleLeads = MutableLiveData<RespAddMultipleLeads>()


    /**
     * The getters upcast the mutable holders so that observers can read values but not post them.
     */
    fun getLeadsError() = _leadsError as LiveData<String>

    fun getLeadsLoader() = _leadsLoader as LiveData<Boolean>

    fun getAddLeadError() = _addLeadError as LiveData<String>

    fun getAddLeadsLoader() = _addLeadsLoader as LiveData<Boolean>

    fun getLeadsResponse() = respFetchLeads as LiveData<List<RespFetchLeads>>

    fun addLeadResponse() = respAddLead as LiveData<RespAddLead>

    fun updateLeadResponse() = respUpdateLead as LiveData<RespUpdateLead>

    fun addMultipleLeadsResponse() = respAddMultipleLeads as LiveData<RespAddMultipleLeads>

    /**
     * This returns the same LiveData as getLeadsResponse, so observers of either one receive both
     * plain and filtered results.
     */
    fun filteredLeadsResponse() = respFetchLeads as LiveData<List<RespFetchLeads>>

    fun fetchLeads(orgId:String){
        respFetchLeadsDisposable = object : DisposableSingleObserver<List<RespFetchLeads>>(){
            override fun onSuccess(t: List<RespFetchLeads>) {
                // postValue queues the value for the main thread. If two posts land before it
                // runs, observers see only the later one.
                respFetchLeads.postValue(t)
                _leadsLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                _leadsLoader.postValue(false)
                // The throwable is turned into text before it reaches the error LiveData. The
                // loader is cleared first, so the error does not arrive while loading still reads
                // as active.
                _leadsError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminLeadsRepository.getAllLeads(orgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchLeadsDisposable)

        // The observer is registered after subscribing, so a request started here can still be
        // cancelled by disposeElements.
        compositeDisposable.add(respFetchLeadsDisposable)
    }
    fun addNewLead(name:String,contact:String,leadType:String,orgId:String){
        respAddLeadDisposable = object : DisposableSingleObserver<RespAddLead>(){
            override fun onSuccess(t: RespAddLead) {
                respAddLead.postValue(t)
                _addLeadsLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                _addLeadsLoader.postValue(false)
                _addLeadError.postValue(Constants.getErrorMessage(e))
            }

        }
        // The parameters map one-to-one onto the request body. No value is checked or changed
        // here.
        val body = ReqAddLead(
            leadType = leadType,
            leadContact = contact,
            leadName = name,
            organizationId = orgId
        )
        adminLeadsRepository.addNewLead(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respAddLeadDisposable)

        compositeDisposable.add(respAddLeadDisposable)
    }

    fun updateLead(body: ReqUpdateLead){
        respUpdateLeadDisposable = object : DisposableSingleObserver<RespUpdateLead>(){
            override fun onSuccess(t: RespUpdateLead) {
                respUpdateLead.postValue(t)
                // Update outcomes use the leads loader and error, not the add pair, so screens
                // watching the list also see update failures.
                _leadsLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                _leadsLoader.postValue(false)
                _leadsError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminLeadsRepository.updateLead(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respUpdateLeadDisposable)

        compositeDisposable.add(respUpdateLeadDisposable)
    }

    fun addMultipleLeads(body: ReqAddMultipleLeads){

        respAddMultipleLeadsDisposable = object : DisposableSingleObserver<RespAddMultipleLeads>(){
            override fun onSuccess(t: RespAddMultipleLeads) {
                // Here the loader is cleared before the result is posted, the reverse of
                // addNewLead. Observers should not depend on which of the two arrives first.
                _addLeadsLoader.postValue(false)
                respAddMultipleLeads.postValue(t)
            }

            override fun onError(e: Throwable) {
                _addLeadsLoader.postValue(false)
                _addLeadError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminLeadsRepository.addMultipleLeads(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respAddMultipleLeadsDisposable)

        compositeDisposable.add(respAddMultipleLeadsDisposable)
    }

    /**
     * The filter keys are passed to the repository unchanged. An empty list is forwarded as is.
     */
    fun getFilteredLeads(orgId:String,filter:List<String>){
        respFetchLeadsDisposable = object : DisposableSingleObserver<List<RespFetchLeads>>(){
            override fun onSuccess(t: List<RespFetchLeads>) {
                respFetchLeads.postValue(t)
                _leadsLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                _leadsLoader.postValue(false)
                _leadsError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminLeadsRepository.getFilteredLeads(orgId,filter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchLeadsDisposable)

        compositeDisposable.add(respFetchLeadsDisposable)
    }

    fun disposeElements(){
        // Once the composite is disposed, RxJava disposes anything added to it later at once. Any
        // request started after this call is therefore cancelled immediately, and its LiveData is
        // never updated.
        if(!compositeDisposable.isDisposed){
            compositeDisposable.dispose()
        }
    }
}
