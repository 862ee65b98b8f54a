/*
 * Runs the assignment screens' server calls. Each public action builds a request object, adds the
 * organisation id read from Prefs, and runs the matching AssignmentsRepository Single on the io
 * scheduler. The outcome is delivered on the main thread. Results and failures are posted into
 * private MutableLiveData fields, which views watch through read-only getter methods while calling
 * the actions to start work. Most actions share the assignmentError and assignmentLoader streams,
 * but storing, linking and uploading attachments report failures on their own streams. Every
 * observer is added to one CompositeDisposable, which disposeElements tears down.
 */
package com.talnenia.connect.admin.views.assignment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.model.assignment.ReqAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.ReqDeleteAssignment
import com.talnenia.connect.admin.model.assignment.ReqEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.ReqFetchAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqShowAssignments
import com.talnenia.connect.admin.model.assignment.ReqStoreAssignment
import com.talnenia.connect.admin.model.assignment.ReqStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqUnlinkAttachment
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.RespDeleteAssignment
import com.talnenia.connect.admin.model.assignment.RespEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.model.assignment.RespStoreAssignment
import com.talnenia.connect.admin.model.assignment.RespStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespUnlinkAttachment
import com.talnenia.connect.admin.model.main.ReqStoreAssignmentAttachments
import com.talnenia.connect.admin.model.main.ReqUpdateAssignmentAttachments
import com.talnenia.connect.admin.model.main.RespStoreAssignmentAttachments
import com.talnenia.connect.admin.model.main.RespUpdateAssignmentAttachments
import com.talnenia.connect.admin.repository.AssignmentsRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

/**
 * The repository, passed in through the constructor, supplies every network Single. None is cached
 * here, so each call to an action issues a new request.
 */
class AssignmentsViewModel(private val assignmentsRepository: AssignmentsRepository) :
     ViewModel() {


    /**
     * Each observer field holds the latest subscriber of its action and is rebuilt on every call.
     * Reassigning the field does not dispose the earlier observer, which stays in
     * compositeDisposable. If the same action overlaps, both observers still post to the same
     * LiveData, and the response that arrives last is the value left there.
     */
    private lateinit var assignmentListDisposableObserver: DisposableSingleObserver<RespShowAssignment>
    /**
     * These fields are lateinit and set only inside their action. The class reads each one right
     * after assigning it.
     */
    private lateinit var assignmentDetailsListDisposableObserver: DisposableSingleObserver<List<RespAssignmentDetails>>
    private lateinit var studentAssignmentDetailsDisposableObserver: DisposableSingleObserver<List<RespStudentAssignmentDetails>>
    private lateinit var evaluateAssignmentDisposableObserver: DisposableSingleObserver<RespEvaluateAssignment>
    private lateinit var storeAssignmentDisposableObserver: DisposableSingleObserver<RespStoreAssignment>
    private lateinit var deleteAssignmentDisposableObserver: DisposableSingleObserver<RespDeleteAssignment>
    private lateinit var unlinkAttachmentDisposableObserver: DisposableSingleObserver<RespUnlinkAttachment>
    private lateinit var updateAssignmentDisposableObserver: DisposableSingleObserver<RespAssignmentUpdate>
    private lateinit var respStoreAssignmentAttachmentsDisposableObserver : DisposableSingleObserver<RespStoreAssignmentAttachments>
    private lateinit var respUpdateAssignmentAttachmentsDisposableObserver : DisposableSingleObserver<RespUpdateAssignmentAttachments>
    private lateinit var respFetchAssignmentDetailsDisposable : DisposableSingleObserver<RespFetchAssignmentDetails>
    private lateinit var uploadFileDisposable : DisposableSingleObserver<UploadResponse>

    /**
     * Results are posted from the callbacks with postValue, so several values posted before the
     * main thread dispatches collapse to the last one.
     */
    private val assignmentList = MutableLiveData<RespShowAssignment>()
    /**
     * Shared failure stream for every action except storing attachments, linking attachments and
     * uploading, which post to their own error fields below.
     */
    private val assignmentError = MutableLiveData<String>()
    /**
     * This class only ever posts false here, once a call ends. The flag is used by all actions
     * except storeAssignment, deleteAssignment and uploadFileToServer.
     */
    private val assignmentLoader = MutableLiveData<Boolean>()
    private val assignmentDetailsList = MutableLiveData<List<RespAssignmentDetails>>()
    private val studentAssignmentDetails = MutableLiveData<List<RespStudentAssignmentDetails>>()
    private val evaluateAssignment = MutableLiveData<RespEvaluateAssignment>()
    private val storeAssignment = MutableLiveData<RespStoreAssignment>()
    /**
     * Only storeAssignment's callbacks clear this flag, independently of assignmentLoader.
     */
    private val storeAssignmentLoader = MutableLiveData<Boolean>()
    private val deleteAssignment = MutableLiveData<RespDeleteAssignment>()
    private val unlinkAttachment = MutableLiveData<RespUnlinkAttachment>()
    private val updateAssignment = MutableLiveData<RespAssignmentUpdate>()
    private val respStoreAssignmentAttachments = MutableLiveData<RespStoreAssignmentAttachments>()
    /**
     * Holds a failure from the first step of the attachment chain, which stores the files. It is
     * kept apart from updateAttachmentError, so the two steps report on different streams.
     */
    private val storeAttachmentError = MutableLiveData<String>()
    private val respUpdateAssignmentAttachments = MutableLiveData<RespUpdateAssignmentAttachments>()
    private val updateAttachmentError = MutableLiveData<String>()
    private val respFetchAssignmentDetails = MutableLiveData<RespFetchAssignmentDetails>()
    private val uploadFile = MutableLiveData<UploadResponse>()
    /**
     * uploadLoader has no getter here, so only the file result from uploadedFile() and the
     * failure from uploadErrorResponse() are visible outside.
     */
    private val uploadLoader = MutableLiveData<Boolean>()
    private val uploadError = MutableLiveData<String>()

    /**
     * Collects every observer subscribed in this class, so disposing it cancels all in-flight
     * requests together.
     */
    private val compositeDisposable = CompositeDisposable()


    /**
     * Each getter hands out its mutable field typed as LiveData, so callers can observe but not
     * post. Every call returns the same instance.
     */
    fun updateAssignmentSuccess(): LiveData<RespAssignmentUpdate> {
        return updateAssignment
    }

    fun unlinkAttachmentSuccess(): LiveData<RespUnlinkAttachment> {
        return unlinkAttachment
    }

    fun deleteAssignmentSuccess(): LiveData<RespDeleteAssignment> {
        return deleteAssignment
    }

    fun storeAssignmentSuccess(): LiveData<RespStoreAssignment> {
        return storeAssignment
    }

    fun evaluateAssignmentSuccess(): LiveData<RespEvaluateAssignment> {
        return evaluateAssignment
    }

    fun assignmentList(): LiveData<RespShowAssignment> {
        return assignmentList
    }

    fun assignmentDetailsList(): LiveData<List<RespAssignmentDetails>> {
        return assignmentDetailsList
    }

    fun studentAssignmentDetails(): LiveData<List<RespStudentAssignmentDetails>> {
        return studentAssignmentDetails
    }

    fun assignmentError(): LiveData<String> {
        return assignmentError
    }

    fun assignmentLoader(): LiveData<Boolean> {
        return assignmentLoader
    }

    fun storeAssignmentLoader(): LiveData<Boolean> {
        return storeAssignmentLoader
    }

    fun uploadedFile(): LiveData<UploadResponse> {
        return uploadFile
    }

    fun uploadErrorResponse(): LiveData<String> {
        return uploadError
    }

    fun storeAssignmentAttachmentsResponse(): LiveData<RespStoreAssignmentAttachments> {
        return respStoreAssignmentAttachments
    }

    fun storeAttachmentErrorResponse(): LiveData<String> {
        return storeAttachmentError
    }

    fun updateAssignmentAttachmentsResponse(): LiveData<RespUpdateAssignmentAttachments> {
        return respUpdateAssignmentAttachments
    }

    fun updateAttachmentErrorResponse(): LiveData<String> {
        return updateAttachmentError
    }

    fun fetchAssignmentDetailsResponse(): LiveData<RespFetchAssignmentDetails> {
        return respFetchAssignmentDetails
    }

    /**
     * Loads the assignments of one batch. The id becomes batchId, and the organisation id is read
     * when the call is made, so a changed preference applies to the next request.
     */
    fun getAllAssignments(id: String) {

        assignmentListDisposableObserver =
            object : DisposableSingleObserver<RespShowAssignment>() {
                // Publishes the result, then clears the shared loader. Both are posts, so
                // observers see them on a later main-thread pass.
                override fun onSuccess(value: RespShowAssignment) {
                    assignmentList.postValue(value)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }

            }

        val assReq = ReqShowAssignments()
        assReq.batchId = id
        assReq.orgId = Prefs.getString("my_organization", "")

        // subscribeOn moves the repository work to the io pool. observeOn brings onSuccess and
        // onError back to the main thread before the LiveData posts.
        val single = assignmentsRepository.getAllAssignmentsInOrg(assReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Subscribing starts the request, and adding the observer right after lets disposeElements
        // cancel it. If the composite is already disposed, add disposes the observer at once, so
        // the result is dropped.
        single.subscribe(assignmentListDisposableObserver)
        compositeDisposable.add(assignmentListDisposableObserver)
    }

    /**
     * Fetches one assignment's details by id. The response is a list that lands on
     * assignmentDetailsList, and failures go to the shared assignmentError.
     */
    fun getAssignmentDetails(id: String) {

        assignmentDetailsListDisposableObserver =
            object : DisposableSingleObserver<List<RespAssignmentDetails>>() {
                override fun onSuccess(value: List<RespAssignmentDetails>) {
                    assignmentDetailsList.postValue(value)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }

            }

        val assReq = ReqAssignmentDetails()
        assReq.assignmentId = id
        assReq.orgId = Prefs.getString("my_organization", "")

        val single = assignmentsRepository.getAssignmentDetails(assReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(assignmentDetailsListDisposableObserver)
        compositeDisposable.add(assignmentDetailsListDisposableObserver)
    }

    /**
     * Looks up one student's submission. st_id and sub_id map to studentId and submissionId and
     * are sent as given, without any check on their contents.
     */
    fun getStudentAssignmentDetails(st_id: String, sub_id: String) {

        studentAssignmentDetailsDisposableObserver =
            object : DisposableSingleObserver<List<RespStudentAssignmentDetails>>() {
                override fun onSuccess(value: List<RespStudentAssignmentDetails>) {
                    studentAssignmentDetails.postValue(value)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }

            }

        val assReq = ReqStudentAssignmentDetails()
        assReq.studentId = st_id
        assReq.submissionId = sub_id
        assReq.orgId = Prefs.getString("my_organization", "")

        val single = assignmentsRepository.getStudentAssignmentDetail(assReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(studentAssignmentDetailsDisposableObserver)
        compositeDisposable.add(studentAssignmentDetailsDisposableObserver)
    }

    /**
     * Grades a submission; marks may be null and is passed through unchanged. notes is always sent
     * empty and evaluated is always true, whatever the arguments. For example, marks 7.5 with
     * remarks "Good" sends those two values plus evaluated = true.
     */
    fun evaluateAssignment(
        sid: String,
        marks: Double?,
        remarks: String
    ) {
        evaluateAssignmentDisposableObserver =
            object : DisposableSingleObserver<RespEvaluateAssignment>() {
                override fun onSuccess(value: RespEvaluateAssignment) {
                    evaluateAssignment.postValue(value)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }
            }

        val assReq = ReqEvaluateAssignment()
        assReq.submissionId = sid
        assReq.marks = marks
        assReq.notes = ""
        assReq.remarks = remarks
        assReq.orgId = Prefs.getString("my_organization", "")
        assReq.evaluated = true

        val single = assignmentsRepository.evaluateAssignment(assReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(evaluateAssignmentDisposableObserver)
        compositeDisposable.add(evaluateAssignmentDisposableObserver)

    }

    /**
     * Creates an assignment from the given fields. attachements and batches may be null and are
     * copied onto the request as they are. The dates are plain strings, forwarded without parsing.
     */
    fun storeAssignment(
        attachements: List<AttachementsItem>?,
        batches: List<String>?,
        desc: String,
        startDate: String,
        endDate: String,
        title: String,
        marks: Double?
    ) {
        // This observer clears storeAssignmentLoader instead of assignmentLoader, yet still
        // reports failures on the shared assignmentError.
        storeAssignmentDisposableObserver =
            object : DisposableSingleObserver<RespStoreAssignment>() {
                override fun onSuccess(value: RespStoreAssignment) {
                    storeAssignment.postValue(value)
                    storeAssignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                    storeAssignmentLoader.postValue(false)
                }
            }


        val assReq = ReqStoreAssignment()
        assReq.attachements = attachements
        assReq.batches = batches
        assReq.description = desc
        assReq.startDate = startDate
        assReq.endDate = endDate
        assReq.title = title
        assReq.marks = marks
        assReq.orgId = Prefs.getString("my_organization", "")


        val single = assignmentsRepository.storeAssignment(assReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(storeAssignmentDisposableObserver)
        compositeDisposable.add(storeAssignmentDisposableObserver)

    }

    /**
     * Deletes an assignment by id. Unlike the other actions, its callbacks post only the result or
     * the error and leave both loader flags as they are.
     */
    fun deleteAssignment(id: String) {
        deleteAssignmentDisposableObserver =
            object : DisposableSingleObserver<RespDeleteAssignment>() {
                override fun onSuccess(value: RespDeleteAssignment) {
                    deleteAssignment.postValue(value)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                }
            }

        val assReq = ReqDeleteAssignment()
        assReq.assignmentId = id
        assReq.orgId = Prefs.getString("my_organization", "")

        val single = assignmentsRepository.deleteAssignment(assReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(deleteAssignmentDisposableObserver)
        compositeDisposable.add(deleteAssignmentDisposableObserver)
    }

    /**
     * Detaches the attachment attId from the assignment assid. The response goes to
     * unlinkAttachment and failures to assignmentError.
     */
    fun unlinkAttchment(assid: String, attId: String) {
        unlinkAttachmentDisposableObserver =
            object : DisposableSingleObserver<RespUnlinkAttachment>() {
                override fun onSuccess(value: RespUnlinkAttachment) {
                    unlinkAttachment.postValue(value)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }
            }


        val assReq = ReqUnlinkAttachment()
        assReq.assignmentId = assid
        assReq.orgId = Prefs.getString("my_organization", "")
        assReq.attachementId = attId

        val single = assignmentsRepository.unlinkAttchment(assReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(unlinkAttachmentDisposableObserver)
        compositeDisposable.add(unlinkAttachmentDisposableObserver)
    }

    /**
     * Sends the full editable state of an assignment, setting every request field. Unlike in
     * storeAssignment, batchList is non-null here.
     */
    fun updateAssignment(
        assignmentId: String, marks: Double?,
        batchList: List<String>, desc: String, startDate: String,
        endDate: String, title: String
    ) {
        updateAssignmentDisposableObserver =
            object : DisposableSingleObserver<RespAssignmentUpdate>() {
                override fun onSuccess(value: RespAssignmentUpdate) {
                    updateAssignment.postValue(value)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }

            }

        val assReq = ReqAssignmentUpdate()
        assReq.assignmentId = assignmentId
        assReq.marks = marks
        assReq.batches = batchList
        assReq.description = desc
        assReq.endDate = endDate
        assReq.startDate = startDate
        assReq.title = title
        assReq.orgId = Prefs.getString("my_organization", "")

        val single = assignmentsRepository.updateAssignment(assReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(updateAssignmentDisposableObserver)
        compositeDisposable.add(updateAssignmentDisposableObserver)
    }


    /**
     * First step of a two-request chain: the attachment list is stored, and onSuccess then calls
     * updateAssignmentAttachments to link the returned attachement values to assignmentId. For
     * example, storing two files that come back as values a and b leads to an update request for
     * assignmentId carrying [a, b]. The store step's onSuccess posts nothing itself, so the final
     * result appears on updateAssignmentAttachmentsResponse.
     */
    fun storeAssignmentAttachments(assignmentId: String, attachmentList: List<ReqStoreAssignmentAttachments.Attachement>){

        respStoreAssignmentAttachmentsDisposableObserver =
            object : DisposableSingleObserver<RespStoreAssignmentAttachments>() {
                override fun onSuccess(value: RespStoreAssignmentAttachments) {
                    // link the stored attachments to the assignment
                    updateAssignmentAttachments(assignmentId, value.attachement?: listOf())
                }

                // A failure here ends the chain before the link request is made and is reported on
                // storeAttachmentError.
                override fun onError(e: Throwable) {
                    storeAttachmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }
            }

        // The request is built by position: the attachment list first, then the organisation id
        // from Prefs.
        val storeAttachmentReq = ReqStoreAssignmentAttachments(
            attachmentList,
            Prefs.getString("my_organization", "")
        )

        val single = assignmentsRepository.storeAssignmentAttachments(storeAttachmentReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respStoreAssignmentAttachmentsDisposableObserver)
        compositeDisposable.add(respStoreAssignmentAttachmentsDisposableObserver)

    }

    /**
     * Links attachments to an assignment; the store step calls it, and it can also be called
     * directly. An empty attachmentArray, such as the one sent when the store response had no
     * attachement list, still produces a request.
     */
    fun updateAssignmentAttachments(assignmentId: String, attachmentArray : List<String>){
        respUpdateAssignmentAttachmentsDisposableObserver =
            object : DisposableSingleObserver<RespUpdateAssignmentAttachments>() {
                // The success path posts the response but leaves assignmentLoader as it is. Only
                // the error path clears the loader.
                override fun onSuccess(value: RespUpdateAssignmentAttachments) {
                    respUpdateAssignmentAttachments.postValue(value)
                }

                override fun onError(e: Throwable) {
                    updateAttachmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }
            }

        // The request is built by position: assignment id, then the attachment values, then the
        // organisation id.
        val updateAttachmentsReq = ReqUpdateAssignmentAttachments(
            assignmentId, attachmentArray,
            Prefs.getString("my_organization", "")
        )

        val single = assignmentsRepository.updateAssignmentAttachments(updateAttachmentsReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respUpdateAssignmentAttachmentsDisposableObserver)
        compositeDisposable.add(respUpdateAssignmentAttachmentsDisposableObserver)
    }


    /**
     * Fetches one assignment's full record into respFetchAssignmentDetails. Its error path clears
     * the loader before posting the message, while the other actions post the message first.
     */
    fun fetchAssignmentDetails(assignmentId : String){
        respFetchAssignmentDetailsDisposable =
            object : DisposableSingleObserver<RespFetchAssignmentDetails>() {
                override fun onSuccess(value: RespFetchAssignmentDetails) {
                    respFetchAssignmentDetails.postValue(value)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentLoader.postValue(false)
                    assignmentError.postValue(Constants.getErrorMessage(e))
                }
            }

        val fetchAssignmentDetailsReq = ReqFetchAssignmentDetails(assignmentId,
            Prefs.getString("my_organization", "")

        )
        val single = assignmentsRepository.fetchAssignmentDetails(fetchAssignmentDetailsReq)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respFetchAssignmentDetailsDisposable)
        compositeDisposable.add(respFetchAssignmentDetailsDisposable)
    }


    /**
     * Uploads a single multipart part through the repository's uploadImage, with no organisation
     * id attached. The outcome uses only the upload fields uploadFile, uploadError and
     * uploadLoader.
     */
    fun uploadFileToServer(body: MultipartBody.Part) {
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                uploadFile.postValue(t)
                uploadLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                uploadError.postValue(Constants.getErrorMessage(e))
                uploadLoader.postValue(false)
            }
        }

        val single = assignmentsRepository.uploadImage(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        single.subscribe(uploadFileDisposable)
        compositeDisposable.add(uploadFileDisposable)

    }

    /**
     * Cancels every subscribed request and leaves the composite permanently disposed. Actions
     * called afterwards still subscribe, but their observer is disposed as soon as it is added, so
     * nothing is posted. The isDisposed check makes a second call do nothing.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
