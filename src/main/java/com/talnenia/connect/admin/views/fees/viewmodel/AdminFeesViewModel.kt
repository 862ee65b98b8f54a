/*
 * Drives the admin fee screens by turning UI calls into FeesRepository requests and exposing each
 * outcome through LiveData. Each action method builds a request object, often stamping the
 * organization id read from Prefs. It then subscribes on the IO scheduler, observes on the main
 * thread, and registers its observer in one shared CompositeDisposable. Results go to a per-action
 * success LiveData, errors mostly go to feesError, and every completion, success or failure, posts
 * false to the shared feesLoader. disposeElements ends all pending work at once and has to come
 * last, because observers registered afterwards are disposed as soon as they are added.
 */
package com.talnenia.connect.admin.views.fees.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.fees.InstalmentsItem
import com.talnenia.connect.admin.model.fees.ReqAccountApproval
import com.talnenia.connect.admin.model.fees.ReqAddBankAccount
import com.talnenia.connect.admin.model.fees.ReqBankAccountValidity
import com.talnenia.connect.admin.model.fees.ReqDeleteStudentFees
import com.talnenia.connect.admin.model.fees.ReqIndividualFees
import com.talnenia.connect.admin.model.fees.ReqStoreBatchFees
import com.talnenia.connect.admin.model.fees.ReqStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.ReqUpdateIndividualStudent
import com.talnenia.connect.admin.model.fees.RespAccountApproval
import com.talnenia.connect.admin.model.fees.RespAddBankAccount
import com.talnenia.connect.admin.model.fees.RespBankAccountValidity
import com.talnenia.connect.admin.model.fees.RespDeleteStudentFees
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.model.fees.RespStoreBatchFees
import com.talnenia.connect.admin.model.fees.RespStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.RespUpdateIndividualStudent
import com.talnenia.connect.admin.repository.FeesRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

/**
 * Takes its FeesRepository through the constructor, so the default no-argument ViewModelProvider
 * cannot create it; a factory or injector has to supply the repository.
 */
class AdminFeesViewModel(private val feesRepository: FeesRepository) : ViewModel() {

    /**
     * The backing MutableLiveData fields are private and reach callers only as read-only LiveData
     * through the getters below, so only this class can post to them.
     */
    private val installmentList = MutableLiveData<List<RespIndividualFees>>()
    /**
     * All eight actions can post here: six send every failure, and bankAccountValidity and
     * accountApproval send their non-HTTP failures. A screen running several actions cannot tell
     * from this value alone which one failed.
     */
    private val feesError = MutableLiveData<String>()
    /**
     * Shared by all eight actions and set to false after each response or failure. With two
     * requests in flight, the first to finish posts false while the other is still pending.
     */
    private val feesLoader = MutableLiveData<Boolean>()
    private val deleteStudentFees = MutableLiveData<RespDeleteStudentFees>()
    private val updateStudentFees = MutableLiveData<RespUpdateIndividualStudent>()
    private val storeStudentFees = MutableLiveData<RespStoreStudentInstallment>()
    /**
     * Receives the fixed value 200 on success, not a field read from the response.
     */
    private val bankAccountValiditySuccess = MutableLiveData<Int>()
    private val bankAccountValidityError = MutableLiveData<Int>()
    private val accountApprovalSuccess = MutableLiveData<Int>()
    private val accountApprovalError = MutableLiveData<Int>()
    private val storeBankAccount = MutableLiveData<RespAddBankAccount>()
    private val storeBatchFees = MutableLiveData<RespStoreBatchFees>()
    /**
     * Owns every observer subscribed here. Once disposed it cannot be reused, and RxJava's
     * CompositeDisposable disposes anything added to it afterwards right away.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Each field is reassigned on every call of its action, so it points only at the latest
     * observer; earlier observers stay in compositeDisposable and still deliver their results.
     * Reading a field before its action has run throws UninitializedPropertyAccessException.
     */
    private lateinit var installmentListDisposableObserver: DisposableSingleObserver<List<RespIndividualFees>>
    private lateinit var deleteStudentFeesDisposableObserver: DisposableSingleObserver<RespDeleteStudentFees>
    private lateinit var updateStudentFeesDisposableObserver: DisposableSingleObserver<RespUpdateIndividualStudent>
    private lateinit var storeStudentFeesDisposableObserver: DisposableSingleObserver<RespStoreStudentInstallment>
    private lateinit var bankAccountValidityDisposableObserver: DisposableSingleObserver<RespBankAccountValidity>
    private lateinit var accountApprovalDisposableObserver: DisposableSingleObserver<RespAccountApproval>
    private lateinit var storeBankAccountDisposableObserver: DisposableSingleObserver<RespAddBankAccount>
    private lateinit var storeBatchFeesDisposableObserver: DisposableSingleObserver<RespStoreBatchFees>

    /**
     * Each getter returns the private MutableLiveData typed as LiveData, so screens can observe it
     * but not post to it.
     */
    fun feesUpdateSuccessful() : LiveData<RespUpdateIndividualStudent>{
        return updateStudentFees
    }
    fun installmentDeleteSuccess() : LiveData<RespDeleteStudentFees>{
        return deleteStudentFees
    }
    fun storeBatchFeeSuccess() : LiveData<RespStoreBatchFees>{
        return storeBatchFees
    }
    fun storeStudentFeesSuccess() : LiveData<RespStoreStudentInstallment>{
        return storeStudentFees
    }
    fun storeBankAccountSuccess() : LiveData<RespAddBankAccount>{
        return storeBankAccount
    }
    fun accountApprovalSuccess() : LiveData<Int>{
        return accountApprovalSuccess
    }
    fun accountApprovalError() : LiveData<Int>{
        return accountApprovalError
    }
    fun bankAccountValiditySuccess() : LiveData<Int>{
        return bankAccountValiditySuccess
    }
    fun bankAccountValidityError() : LiveData<Int>{
        return bankAccountValidityError
    }
    /**
     * Emits the list returned by getInstallments; an empty list is posted as it is, not treated as
     * an error.
     */
    fun installmentSuccess() : LiveData<List<RespIndividualFees>>{
        return installmentList
    }
    fun feesError() : LiveData<String>{
        return feesError
    }
    fun feesLoader() : LiveData<Boolean>{
        return feesLoader
    }

    /**
     * Fetches fee entries for the given student within the organization stored under
     * my_organization in Prefs. The observer is built before subscribing because subscribe starts
     * the request at once; it is added to compositeDisposable only after subscribe, and a response
     * arriving in that gap is still delivered.
     */
    fun getInstallments(id: String){
        installmentListDisposableObserver = object : DisposableSingleObserver<List<RespIndividualFees>>(){
            override fun onSuccess(t: List<RespIndividualFees>) {
                // postValue hands the value to the main thread; if two values are posted before
                // that runs, LiveData delivers only the latest.
                installmentList.postValue(t)
                feesLoader.postValue(false)
            }
            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        val reqIndividualFees = ReqIndividualFees()
        reqIndividualFees.orgId=Prefs.getString("my_organization", "")
        reqIndividualFees.studentId=id
        feesRepository.getIndividualFeesDetails(reqIndividualFees)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(installmentListDisposableObserver)
        // If disposeElements has already run, this add disposes the observer immediately, so the
        // result of the request just started is dropped and feesLoader is not reset.
        compositeDisposable.add(installmentListDisposableObserver)
    }
    /**
     * Deletes one fee entry. Unlike most actions, the request carries no organization id, only the
     * studentFeeId taken from id.
     */
    fun deleteStudentFees(id: String){
        deleteStudentFeesDisposableObserver = object : DisposableSingleObserver<RespDeleteStudentFees>(){
            override fun onSuccess(t: RespDeleteStudentFees) {
                deleteStudentFees.postValue(t)
                feesLoader.postValue(false)
            }
            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        val reqDeleteStudentFees = ReqDeleteStudentFees()
        reqDeleteStudentFees.studentFeeId= id
        feesRepository.deleteStudentInstallment(reqDeleteStudentFees)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(deleteStudentFeesDisposableObserver)
        compositeDisposable.add(deleteStudentFeesDisposableObserver)
    }
    /**
     * Edits an existing fee entry. The value passed as studentId is written to studentFeeId, the
     * same field deleteStudentFees fills, and no organization id is sent.
     */
    fun updateStudentFees(amt: Double, desc: String, paymentType: String, paymentDateDate: String,
                          reminderDate: String, studentId: String, status: Boolean){
        updateStudentFeesDisposableObserver = object : DisposableSingleObserver<RespUpdateIndividualStudent>(){
            override fun onSuccess(t: RespUpdateIndividualStudent) {
                updateStudentFees.postValue(t)
                feesLoader.postValue(false)
            }
            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        // Every field is set from the arguments exactly as given; amount, dates and payment type
        // are not checked here.
        val reqUpdateIndividualStudent = ReqUpdateIndividualStudent()
        reqUpdateIndividualStudent.studentFeeId=studentId
        reqUpdateIndividualStudent.amount=amt
        reqUpdateIndividualStudent.description=desc
        reqUpdateIndividualStudent.paymentType=paymentType
        reqUpdateIndividualStudent.paymentDate=paymentDateDate
        reqUpdateIndividualStudent.reminderDate=reminderDate
        reqUpdateIndividualStudent.status=status
        feesRepository.updateStudentInstallment(reqUpdateIndividualStudent)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(updateStudentFeesDisposableObserver)
        compositeDisposable.add(updateStudentFeesDisposableObserver)
    }

    /**
     * Creates a fee for one student within a batch. The three nullable recurrence arguments are
     * copied as given, so a non-recurring call such as isRecurring=false with frequency=null sends
     * recurring false and a null frequency.
     */
    fun storeStudentFees(amt: Double, desc: String, paymentType: String, paymentDateDate: String,
                         reminderDate: String, batchId: String, studentId: String, isStudentPayable: Boolean,
                         isRecurring: Boolean, frequency: String?, frequencyType: String?, installmentCount: String?){
        storeStudentFeesDisposableObserver = object : DisposableSingleObserver<RespStoreStudentInstallment>(){
            override fun onSuccess(t: RespStoreStudentInstallment) {
                storeStudentFees.postValue(t)
                feesLoader.postValue(false)
            }
            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        val reqStoreStudentInstallment = ReqStoreStudentInstallment()
        reqStoreStudentInstallment.batchId=batchId
        reqStoreStudentInstallment.studentId=studentId
        reqStoreStudentInstallment.orgId= Prefs.getString("my_organization","")

        // One InstalmentsItem carries all the fee details, while the outer request carries only
        // who the fee is for.
        val instalmentsItem = InstalmentsItem()
        instalmentsItem.amount=amt
        instalmentsItem.description=desc
        instalmentsItem.paymentDate=paymentDateDate
        instalmentsItem.reminderDate=reminderDate
        instalmentsItem.paymentType=paymentType
        instalmentsItem.studentPayable=isStudentPayable
        instalmentsItem.recurring=isRecurring
        instalmentsItem.frequency=frequency
        instalmentsItem.frequencyType=frequencyType
        instalmentsItem.instalmentCount=installmentCount
        // The instalments field takes a list, but this method always sends exactly one item.
        val list = ArrayList<InstalmentsItem>()
        list.add(instalmentsItem)
        reqStoreStudentInstallment.instalments=list
        feesRepository.storeStudentInstallment(reqStoreStudentInstallment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(storeStudentFeesDisposableObserver)
        compositeDisposable.add(storeStudentFeesDisposableObserver)
    }
    /**
     * Asks about the organization's bank account using only the org id. The response body t is
     * never read, so observers learn only that the call returned.
     */
    fun bankAccountValidity(){
        bankAccountValidityDisposableObserver = object : DisposableSingleObserver<RespBankAccountValidity>(){
            override fun onSuccess(t: RespBankAccountValidity) {
               // success is reported as HTTP 200, failures as their HTTP status code
               bankAccountValiditySuccess.postValue(200)
                feesLoader.postValue(false)
            }
            override fun onError(e: Throwable) {
                // Only the HTTP status code of an HTTP failure is forwarded here, so observers of
                // bankAccountValidityError receive a number and never a message text; other
                // failures are posted to feesError.
                val httpException = e as? HttpException
                // For example, a 404 reply yields 404 on bankAccountValidityError, while an
                // IOException from a dropped connection is not an HttpException and goes to
                // feesError instead.
                if (httpException != null) {
                    val code = httpException.code()
                    bankAccountValidityError.postValue(code)
                } else {
                    feesError.postValue(Constants.getErrorMessage(e))
                }
                // Posted after both branches, so the loader is cleared whichever LiveData received
                // the failure.
                feesLoader.postValue(false)
            }
        }
        val reqBankAccountValidity = ReqBankAccountValidity()
        reqBankAccountValidity.orgId = Prefs.getString("my_organization","")
        feesRepository.bankAccountValidity(reqBankAccountValidity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(bankAccountValidityDisposableObserver)
        compositeDisposable.add(bankAccountValidityDisposableObserver)
    }
    /**
     * Follows the same flow as bankAccountValidity against the approval call, with results on
     * accountApprovalSuccess and accountApprovalError and the response body likewise unread.
     */
    fun accountApproval(){
        accountApprovalDisposableObserver = object : DisposableSingleObserver<RespAccountApproval>(){
            override fun onSuccess(t: RespAccountApproval) {
                accountApprovalSuccess.postValue(200)
                feesLoader.postValue(false)
            }
            override fun onError(e: Throwable) {
                // This mirrors bankAccountValidity: success posts 200 and an HTTP failure posts its
                // HTTP status, so observers can tell the two apart by value as well as
                // by which LiveData fires. Other failures are posted to feesError.
                val httpException = e as? HttpException
                // A 403 reply, for instance, posts 403 to accountApprovalError and nothing to
                // feesError, so a screen that watches only feesError does not see it.
                if (httpException != null) {
                    val code = httpException.code()
                    accountApprovalError.postValue(code)
                } else {
                    feesError.postValue(Constants.getErrorMessage(e))
                }
                feesLoader.postValue(false)
            }
        }
        val reqAccountApproval = ReqAccountApproval()
        reqAccountApproval.orgId = Prefs.getString("my_organization","")
        feesRepository.accountApproval(reqAccountApproval)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(accountApprovalDisposableObserver)
        compositeDisposable.add(accountApprovalDisposableObserver)
    }
    /**
     * Registers a bank account for the organization. All four arguments go into the request as
     * given, with no check here on format or emptiness.
     */
    fun storeBankAccount(accNo: String, accType: String, ifsc: String, benName: String){
        storeBankAccountDisposableObserver = object : DisposableSingleObserver<RespAddBankAccount>(){
            override fun onSuccess(t: RespAddBankAccount) {
                storeBankAccount.postValue(t)
                feesLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        // The fields are set in a different order from the parameters; only the field names
        // matter, so ifsc still lands in ifscCode.
        val reqAddBankAccount = ReqAddBankAccount()
        reqAddBankAccount.orgId= Prefs.getString("my_organization","")
        reqAddBankAccount.accountNumber=accNo
        reqAddBankAccount.accountType=accType
        reqAddBankAccount.beneficiaryName=benName
        reqAddBankAccount.ifscCode=ifsc
        feesRepository.addBankAccount(reqAddBankAccount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(storeBankAccountDisposableObserver)
        compositeDisposable.add(storeBankAccountDisposableObserver)
    }
    /**
     * Builds the same single-instalment payload as storeStudentFees but addresses it to a whole
     * batch, with no student id. Any change to how InstalmentsItem is filled has to be made in
     * both methods.
     */
    fun storeBatchFee(amt: Double, desc: String, paymentType: String, paymentDateDate: String,reminderDate: String,
                      batchId: String, isStudentPayable: Boolean, isRecurring: Boolean,
                      frequency: String?, frequencyType: String?, installmentCount: String?){
        storeBatchFeesDisposableObserver = object : DisposableSingleObserver<RespStoreBatchFees>(){
            override fun onSuccess(t: RespStoreBatchFees) {
                storeBatchFees.postValue(t)
                feesLoader.postValue(false)
            }
            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        // The organization id comes from the same Prefs key used by the other org-scoped actions,
        // so all requests target whichever organization is currently stored there.
        val reqStoreBatchFees = ReqStoreBatchFees()
        reqStoreBatchFees.batchId=batchId
        reqStoreBatchFees.orgId= Prefs.getString("my_organization", "")

        val instalmentsItem = InstalmentsItem()
        instalmentsItem.amount=amt
        instalmentsItem.description=desc
        instalmentsItem.paymentDate=paymentDateDate
        instalmentsItem.reminderDate=reminderDate
        instalmentsItem.paymentType=paymentType
        instalmentsItem.studentPayable=isStudentPayable
        instalmentsItem.recurring=isRecurring
        instalmentsItem.frequency=frequency
        instalmentsItem.frequencyType=frequencyType
        instalmentsItem.instalmentCount=installmentCount
        val list = ArrayList<InstalmentsItem>()
        list.add(instalmentsItem)
        reqStoreBatchFees.instalments=list
        // The request and the observer follow the same subscribe-then-register order as every
        // other action.
        feesRepository.storeBatchInstallment(reqStoreBatchFees)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(storeBatchFeesDisposableObserver)
        compositeDisposable.add(storeBatchFeesDisposableObserver)
    }
    /**
     * Cancels every observer registered so far; the guard skips the call when the container is
     * already disposed. Afterwards each action method still starts its request, but its observer
     * is disposed on add, so no LiveData here changes.
     */
    fun disposeElements(){
        if(!compositeDisposable.isDisposed){
            compositeDisposable.dispose()
        }
    }
}
