/*
 * Runs a student's assignment network requests and hands the results to the UI as LiveData. Each
 * request method builds a DisposableSingleObserver and subscribes it to a repository Single on the
 * io scheduler, with callbacks delivered on the main thread. It then registers that observer in
 * one shared CompositeDisposable. On success the response goes to its own LiveData; on failure
 * Constants.getErrorMessage turns the throwable into text. Most requests share one loader and one
 * error stream. Submission fetches report errors separately, and the assignment report has its own
 * loader and error pair.
 */
package com.talnenia.connect.views.assignment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignmentReport
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.model.assignment.ReqUpdateStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignmentReport
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespStoreSubmission
import com.talnenia.connect.admin.model.assignment.RespUpdateStudentSubmission
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

class StudentAssignmentViewModel(private val userRepository: UserRepository) : ViewModel() {
    /**
     * Each field holds only the most recent observer of its kind, because every call overwrites
     * it. An earlier observer that is still running stays reachable only through
     * compositeDisposable, which is what cancels it.
     */
    private lateinit var respFetchStudentAssignmentDisposable: DisposableSingleObserver<RespFetchStudentAssignment>
    private lateinit var respStoreSubmissionDisposable: DisposableSingleObserver<RespStoreSubmission>
    private lateinit var respDeleteStudentAttachmentDisposable: DisposableSingleObserver<RespDeleteStudentAttachment>
    private lateinit var uploadFileDisposable: DisposableSingleObserver<UploadResponse>
    private lateinit var respUpdateStudentSubmissionDisposable: DisposableSingleObserver<RespUpdateStudentSubmission>
    private lateinit var respFetchStudentSubmissionDisposable: DisposableSingleObserver<RespFetchStudentSubmission>
    private lateinit var respBatchesInOrganisationDisposable: DisposableSingleObserver<List<RespUserBatches>>
    private lateinit var respFetchStudentAssignmentReportDisposable: DisposableSingleObserver<List<RespFetchStudentAssignmentReport>>

    /**
     * LiveData keeps its last value, so an observer that subscribes later, for example after a
     * configuration change, immediately gets the latest response.
     */
    private var respFetchStudentAssignment = MutableLiveData<RespFetchStudentAssignment>()
    private var respStoreSubmission = MutableLiveData<RespStoreSubmission>()
    private var respDeleteStudentAttachment = MutableLiveData<RespDeleteStudentAttachment>()
    private var uploadFile = MutableLiveData<UploadResponse>()
    private var respUpdateStudentSubmission = MutableLiveData<RespUpdateStudentSubmission>()
    private var respFetchStudentSubmission = MutableLiveData<RespFetchStudentSubmission>()
    private var respBatchesInOrganisation = MutableLiveData<List<RespUserBatches>>()
    private var respFetchStudentAssignmentReport = MutableLiveData<List<RespFetchStudentAssignmentReport>>()
    /**
     * assignmentReportError and assignmentReportLoader are written only by
     * fetchStudentAssignmentReport, so the report screen's state does not mix with the other
     * requests.
     */
    private var assignmentReportError = MutableLiveData<String>()
    private var assignmentReportLoader = MutableLiveData<Boolean>()
    /**
     * userError and userLoader are shared by every request except the submission fetch (errors
     * only) and the report. An observer therefore cannot tell which call produced a message.
     */
    private var userError = MutableLiveData<String>()
    private var userLoader = MutableLiveData<Boolean>()
    /**
     * submissionError receives only the failures of fetchStudentSubmission.
     */
    private var submissionError = MutableLiveData<String>()
    /**
     * Every request observer is added here, so one dispose call cancels all pending work.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()


    /**
     * Each accessor returns the mutable holder typed as read-only LiveData, so the UI can observe
     * it but not post to it.
     */
    fun fetchStudentAssignmentResponse(): LiveData<RespFetchStudentAssignment>{
        return respFetchStudentAssignment
    }

    fun storeSubmissionResponse(): LiveData<RespStoreSubmission>{
        return respStoreSubmission
    }

    fun deleteStudentAttachmentResponse(): LiveData<RespDeleteStudentAttachment>{
        return respDeleteStudentAttachment
    }

    fun uploadedFileResponse(): LiveData<UploadResponse> {
        return  uploadFile
    }
    fun updateStudentSubmissionResponse(): LiveData<RespUpdateStudentSubmission> {
        return  respUpdateStudentSubmission
    }

    fun fetchStudentSubmissionResponse(): LiveData<RespFetchStudentSubmission> {
        return  respFetchStudentSubmission
    }
    fun batchesInOrganisationResponse(): LiveData<List<RespUserBatches>> {
        return respBatchesInOrganisation
    }

    fun fetchStudentAssignmentDetailsResponse(): LiveData<List<RespFetchStudentAssignmentReport>> {
        return respFetchStudentAssignmentReport
    }

    /**
     * Despite the name, this returns userError, the error stream shared by all requests except the
     * submission fetch and the report.
     */
    fun assignmentError(): LiveData<String> {
        return userError
    }

    /**
     * This class only ever posts false here, once a request ends either way. It never posts true.
     */
    fun assignmentLoader(): LiveData<Boolean>{
        return userLoader
    }

    fun assignmentReportError(): LiveData<String> {
        return assignmentReportError
    }

    fun assignmentReportLoader(): LiveData<Boolean>{
        return assignmentReportLoader
    }

    fun submissionError(): LiveData<String>{
        return submissionError
    }

    /**
     * Fetches the assignment list. A success fills fetchStudentAssignmentResponse, and a failure
     * goes to the shared userError.
     */
    fun fetchAllStudentAssignments(body: ReqFetchStudentAssignment){
        respFetchStudentAssignmentDisposable = object : DisposableSingleObserver<RespFetchStudentAssignment>(){
            override fun onSuccess(t: RespFetchStudentAssignment) {
                // The response is posted before the loader is cleared, so observers see the data
                // in the same main-loop turn as, or before, the loader turning off.
                respFetchStudentAssignment.postValue(t)
                userLoader.postValue(false)

            }

            // Both callbacks clear the loader, so a failed request does not leave a spinner
            // running.
            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                userError.postValue(Constants.getErrorMessage(e))
            }

        }

        // subscribeOn moves the network call off the main thread. observeOn delivers onSuccess and
        // onError on the main thread, where the LiveData updates land.
        userRepository.getAllStudentAssignments(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respFetchStudentAssignmentDisposable)

        // subscribeWith returns the same observer instance, so adding the field registers exactly
        // the subscription just started. If the composite was already disposed, the add disposes
        // it at once.
        compositeDisposable.add(respFetchStudentAssignmentDisposable)
    }

    /**
     * Sends a new submission. The result goes to storeSubmissionResponse, and errors go to the
     * shared userError.
     */
    fun storeSubmission(body: ReqStoreSubmission){
        respStoreSubmissionDisposable = object : DisposableSingleObserver<RespStoreSubmission>(){
            override fun onSuccess(t: RespStoreSubmission) {
                respStoreSubmission.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                userError.postValue(Constants.getErrorMessage(e))
            }
        }
        userRepository.storeSubmission(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respStoreSubmissionDisposable)

        compositeDisposable.add(respStoreSubmissionDisposable)
    }

    /**
     * Asks the repository to remove a student's attachment. The outcome goes to
     * deleteStudentAttachmentResponse, and errors go to the shared userError.
     */
    fun deleteAttachment(body: ReqDeleteStudentAttachment){
        respDeleteStudentAttachmentDisposable = object : DisposableSingleObserver<RespDeleteStudentAttachment>(){
            override fun onSuccess(t: RespDeleteStudentAttachment) {
                respDeleteStudentAttachment.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                userError.postValue(Constants.getErrorMessage(e))
            }

        }
        userRepository.deleteAttachmentStudent(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respDeleteStudentAttachmentDisposable)

        compositeDisposable.add(respDeleteStudentAttachmentDisposable)
    }


    /**
     * Uploads one prepared multipart part. Unlike the other handlers, onError posts the error
     * before clearing the loader, so an observer of both sees the message first.
     */
    fun uploadFileToServer(body: MultipartBody.Part){
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>(){
            override fun onSuccess(t: UploadResponse) {
                uploadFile.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }

        }
        userRepository.uploadFileToServer(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(uploadFileDisposable)
        compositeDisposable.add(uploadFileDisposable)
    }

    /**
     * Sends changes to an existing submission. Results and failures follow the same shared loader
     * and error path as storeSubmission.
     */
    fun updateSubmission(body: ReqUpdateStudentSubmission){
        respUpdateStudentSubmissionDisposable = object : DisposableSingleObserver<RespUpdateStudentSubmission>(){
            override fun onSuccess(t: RespUpdateStudentSubmission) {
                respUpdateStudentSubmission.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                userError.postValue(Constants.getErrorMessage(e))
            }
        }

        userRepository.updateStudentSubmission(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respUpdateStudentSubmissionDisposable)
       compositeDisposable.add(respUpdateStudentSubmissionDisposable)
    }

    /**
     * Loads a student's submission. Failures go to submissionError instead of userError, so
     * assignmentError observers do not see them, though the shared loader is still cleared.
     */
    fun fetchStudentSubmission(body: ReqFetchStudentSubmission){
        respFetchStudentSubmissionDisposable = object : DisposableSingleObserver<RespFetchStudentSubmission>(){
            override fun onSuccess(t: RespFetchStudentSubmission) {
                respFetchStudentSubmission.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                submissionError.postValue(Constants.getErrorMessage(e))
            }

        }

        userRepository.fetchStudentSubmissions(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respFetchStudentSubmissionDisposable)
        compositeDisposable.add(respFetchStudentSubmissionDisposable)
    }

    /**
     * Loads the batches in an organisation from the caller's request. Success fills
     * batchesInOrganisationResponse, and errors go to the shared userError.
     */
    fun fetchBatchesInOrganisation(body: ReqUserBatches){
        respBatchesInOrganisationDisposable = object : DisposableSingleObserver<List<RespUserBatches>>(){
            override fun onSuccess(t: List<RespUserBatches>) {
                respBatchesInOrganisation.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                userError.postValue(Constants.getErrorMessage(e))
            }

        }

        userRepository.fetchBatchesInOrganisation(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respBatchesInOrganisationDisposable)
        compositeDisposable.add(respBatchesInOrganisationDisposable)
    }

    /**
     * Loads the report rows for one assignment. The loader and error streams are separate from the
     * shared pair, so this can run alongside the other requests without touching their state.
     */
    fun fetchStudentAssignmentReport(assignmentId: String){
        respFetchStudentAssignmentReportDisposable = object : DisposableSingleObserver<List<RespFetchStudentAssignmentReport>>(){
            override fun onSuccess(t: List<RespFetchStudentAssignmentReport>) {
                respFetchStudentAssignmentReport.postValue(t)
                assignmentReportLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                assignmentReportLoader.postValue(false)
                assignmentReportError.postValue(Constants.getErrorMessage(e))

            }

        }


        // The organisation id is read from Prefs under "my_organization" on every call, so a newly
        // stored value applies to the next report request. If the key is absent, the default given
        // here is sent.
        val report = ReqFetchStudentAssignmentReport(assignmentId, Prefs.getString("my_organization",""))

        // Same threading as the other requests: network work runs on io, and the callbacks that
        // post to the report LiveData run on the main thread.
        userRepository.fetchStudentAssignmentReport(report)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respFetchStudentAssignmentReportDisposable)
        compositeDisposable.add(respFetchStudentAssignmentReportDisposable)
    }

    /**
     * Cancels every registered request, and no callback fires afterwards. A disposed
     * CompositeDisposable cannot be reused, so any request started after this is disposed as soon
     * as it is added. Nothing in this class calls disposeElements, so the owner controls when
     * pending requests stop.
     */
    fun disposeElements(){
        // The isDisposed check makes repeated calls harmless.
        if (!compositeDisposable.isDisposed){
            compositeDisposable.dispose()
        }
    }
}
