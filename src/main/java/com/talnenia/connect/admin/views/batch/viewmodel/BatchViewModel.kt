/*
 * Exposes the admin batch, student and faculty operations of AdminBatchRepository to the UI as
 * LiveData streams. Each public action method builds a DisposableSingleObserver, runs the
 * repository's Single on the IO scheduler, and delivers its callbacks on the Android main thread.
 * It then registers that observer in one CompositeDisposable, so disposeElements can cancel
 * whatever is still running. A success posts the response to that action's MutableLiveData, and a
 * failure posts a message from Constants.getErrorMessage to the single shared adminError stream.
 * Every action except fetchPendingStudents also posts false to the shared adminLoader stream when
 * it finishes.
 */
package com.talnenia.connect.admin.views.batch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqAddFaculty
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.model.batch.ReqAdminFacultyUpdate
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqBatchUpdate
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.ReqChangeStudentPassword
import com.talnenia.connect.admin.model.batch.ReqCloneBatch
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.model.batch.ReqNotifyStudent
import com.talnenia.connect.admin.model.batch.ReqPendingBatches
import com.talnenia.connect.admin.model.batch.ReqPendingStudents
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateProfile
import com.talnenia.connect.admin.model.batch.ReqUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserProfileDetail
import com.talnenia.connect.admin.model.batch.RespAddBatch
import com.talnenia.connect.admin.model.batch.RespAddStudent
import com.talnenia.connect.admin.model.batch.RespApprovePendingStudents
import com.talnenia.connect.admin.model.batch.RespBatchUpdate
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.RespChangeStudentPassword
import com.talnenia.connect.admin.model.batch.RespCloneBatch
import com.talnenia.connect.admin.model.batch.RespDeleteBatch
import com.talnenia.connect.admin.model.batch.RespExcelUpload
import com.talnenia.connect.admin.model.batch.RespNotifyStudent
import com.talnenia.connect.admin.model.batch.RespPendingBatches
import com.talnenia.connect.admin.model.batch.RespRestoreBatch
import com.talnenia.connect.admin.model.batch.RespSendMessage
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespUpdateProfile
import com.talnenia.connect.admin.model.batch.RespUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.RespUserDelete
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.repository.AdminBatchRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

/**
 * Constructed with the repository it delegates to, which is its only dependency. It reads the
 * organisation id itself from Prefs for the two calls that take no request body,
 * fetchAllBatchesInOrg and fetchFacultyBatches.
 */
class BatchViewModel(private val adminBatchRepository: AdminBatchRepository) : ViewModel() {

    /**
     * Public and lateinit, unlike the other observer fields, so reading it before the first
     * fetchFacultyInBatch call throws UninitializedPropertyAccessException. Each later call
     * replaces it, while the previous observer stays in compositeDisposable.
     */
    lateinit var respFacultyDisposible: DisposableSingleObserver<RespStudentsInBatch>

    /**
     * Backing stores for each response, private and exposed only as read-only LiveData. They are
     * declared var but never reassigned in this class; observers depend on that, because a
     * replaced instance would leave them watching the old one.
     */
    private var respOrgBatches = MutableLiveData<RespOrgBatches>()
    private var respBatchesInOrganisation = MutableLiveData<RespBatchesInOrganisation>()
    private var respLinkedCourses = MutableLiveData<RespFetchOrgCourses>()
    private var respAddBatch = MutableLiveData<RespAddBatch>()
    private var respCloneBatch = MutableLiveData<RespCloneBatch>()
    private var respStudentsInBatch = MutableLiveData<RespStudentsInBatch>()
    private var respAnnouncement = MutableLiveData<RespEventCreate>()
    private var respDeleteBatch = MutableLiveData<RespDeleteBatch>()
    private var respAddStudent = MutableLiveData<RespAddStudent>()
    private var respRestoreBatch = MutableLiveData<RespRestoreBatch>()
    private var respBatchUpdate = MutableLiveData<RespBatchUpdate>()
    private var uploadFile = MutableLiveData<UploadResponse>()
    private var respExcelUpload = MutableLiveData<RespExcelUpload>()
    private var respPendingBatches = MutableLiveData<RespPendingBatches>()
    private var respApprovePendingStudents = MutableLiveData<RespApprovePendingStudents>()
    private var respSendMessage = MutableLiveData<RespSendMessage>()
    private var respChangeStudentPassword = MutableLiveData<RespChangeStudentPassword>()
    private var respBatchesInOrganisationV2 = MutableLiveData<RespBatchesInOrganisationV2>()
    private var respUpdateStudentProfile = MutableLiveData<RespUpdateProfile>()
    private var respUserProfileDetail = MutableLiveData<RespUserProfileDetail>()
    private var respUserDelete = MutableLiveData<RespUserDelete>()
    private var respUpdateStudentBatch = MutableLiveData<RespUpdateStudentBatch>()
    private var respNotifyStudent = MutableLiveData<RespNotifyStudent>()
    /**
     * Holds the plain list from fetchFacultyBatches rather than a wrapper response object like the
     * other streams.
     */
    private var facultyBatchList = MutableLiveData<List<RespFacultyBatches>>()
    private var respPendingStudents = MutableLiveData<RespStudentsInBatch>()
    /**
     * Exposed as a public MutableLiveData, so code outside this class can also post to it;
     * getRespFaculty offers a read-only view of the same instance.
     */
    var respFaculty = MutableLiveData<RespStudentsInBatch>()
    /**
     * Read-only view of the result of fetchPendingStudents. It holds either pending or rejected
     * students depending on the flag passed, and the stream itself does not record which.
     */
    fun pendingStudentsList(): LiveData<RespStudentsInBatch> = respPendingStudents

    /**
     * Shared by every action, so a failure from any request lands here. An observer cannot tell
     * from this stream alone which call failed, and a later error replaces an earlier one.
     */
    private var adminError = MutableLiveData<String>()
    /**
     * Shared completion flag. Methods only ever post false to it, on success and on failure, so
     * the caller must set its own loading state before starting a request.
     */
    private var adminLoader = MutableLiveData<Boolean>()

    /**
     * Many streams are reachable twice, through a get-style function and through a property with
     * the same meaning. Both return the same backing instance, so observers attached either way
     * see the same values.
     */
    fun getFacultyBatches(): LiveData<List<RespFacultyBatches>> = facultyBatchList
    fun getOrgBatches(): LiveData<RespOrgBatches> = respOrgBatches
    /**
     * The JvmName on each property getter is needed because the property orgBatches would
     * otherwise compile to a JVM method getOrgBatches(), clashing with the function just above.
     * Renaming the getter to orgBatchesLiveData keeps both declarations valid.
     */
    val orgBatches: LiveData<RespOrgBatches> @JvmName("orgBatchesLiveData") get() = respOrgBatches
    val facultyBatches: LiveData<List<RespFacultyBatches>> @JvmName("facultyBatchesLiveData") get() = facultyBatchList
    val linkedCoursesInOrganisation: LiveData<RespFetchOrgCourses> @JvmName("linkedCoursesLiveData") get() = respLinkedCourses
    val addBatchResponse: LiveData<RespAddBatch> @JvmName("addBatchLiveData") get() = respAddBatch
    val cloneBatchResponse: LiveData<RespCloneBatch> @JvmName("cloneBatchLiveData") get() = respCloneBatch
    val studentsInBatch: LiveData<RespStudentsInBatch> @JvmName("studentsInBatchLiveData") get() = respStudentsInBatch
    val announcementResponse: LiveData<RespEventCreate> @JvmName("announcementLiveData") get() = respAnnouncement
    val addStudentResponse: LiveData<RespAddStudent> @JvmName("addStudentLiveData") get() = respAddStudent
    /**
     * The JvmName is needed here too: without it this function would clash with the JVM getter
     * generated for the public var respFaculty.
     */
    @JvmName("respFacultyLiveData") fun getRespFaculty(): LiveData<RespStudentsInBatch> = respFaculty
    /**
     * Receives the results of both updateStudentProfile and updateFacultyProfile.
     */
    fun updateStudentProfileSuccess(): LiveData<RespUpdateProfile> = respUpdateStudentProfile
    fun getBatchesInOrganisation(): LiveData<RespBatchesInOrganisation> = respBatchesInOrganisation
    fun getLinkedCoursesInOrganisation(): LiveData<RespFetchOrgCourses> = respLinkedCourses
    fun getAddBatchResponse(): LiveData<RespAddBatch> = respAddBatch

    fun getCloneBatchResponse(): LiveData<RespCloneBatch> = respCloneBatch
    fun getStudentsInBatch(): LiveData<RespStudentsInBatch> = respStudentsInBatch
    fun getAnnouncementResponse(): LiveData<RespEventCreate> = respAnnouncement
    fun getDeleteBatchResponse(): LiveData<RespDeleteBatch> = respDeleteBatch
    fun getAddStudentResponse(): LiveData<RespAddStudent> = respAddStudent
    fun restoreBatchResponse(): LiveData<RespRestoreBatch> = respRestoreBatch
    fun batchUpdateResponse(): LiveData<RespBatchUpdate> = respBatchUpdate
    fun uploadedFileResponse(): LiveData<UploadResponse> = uploadFile
    fun excelUploadResponse(): LiveData<RespExcelUpload> = respExcelUpload
    fun pendingBatchesResponse(): LiveData<RespPendingBatches> = respPendingBatches
    fun approvePendingStudentsResponse(): LiveData<RespApprovePendingStudents> = respApprovePendingStudents
    fun sendMessageResponse(): LiveData<RespSendMessage> = respSendMessage
    fun changeStudentPasswordResponse(): LiveData<RespChangeStudentPassword> = respChangeStudentPassword
    fun batchesInOrganisationV2Response(): LiveData<RespBatchesInOrganisationV2> = respBatchesInOrganisationV2
    fun userProfileDetailResponse(): LiveData<RespUserProfileDetail> = respUserProfileDetail
    fun userDeleteResponse(): LiveData<RespUserDelete> = respUserDelete

     fun updateStudentBatchResponse(): LiveData<RespUpdateStudentBatch> = respUpdateStudentBatch
     /**
      * Fed by sendIndividualNotification, whose name differs from this stream's.
      */
     fun notifyStudentResponse(): LiveData<RespNotifyStudent> = respNotifyStudent

    fun batchError(): LiveData<String> = adminError
    fun batchLoader(): LiveData<Boolean> = adminLoader

    /**
     * Each field holds only the observer of the latest call to its action. Reassigning it does not
     * cancel the earlier request, because the earlier observer is still in compositeDisposable and
     * still posts its result. Two quick calls can therefore deliver two values in completion
     * order, not call order.
     */
    private var respOrgBatchesDisposable: DisposableSingleObserver<RespOrgBatches>? = null
    private var respBatchesInOrganisationDisposable: DisposableSingleObserver<RespBatchesInOrganisation>? = null
    private var respLinkedCoursesDisposable: DisposableSingleObserver<RespFetchOrgCourses>? = null
    private var respAddBatchDisposable: DisposableSingleObserver<RespAddBatch>? = null
    private var respCloneBatchDisposable: DisposableSingleObserver<RespCloneBatch>? = null
    private var respStudentsInBatchDisposable: DisposableSingleObserver<RespStudentsInBatch>? = null
    private var respAnnouncementDisposable: DisposableSingleObserver<RespEventCreate>? = null
    private var respDeleteBatchDisposable: DisposableSingleObserver<RespDeleteBatch>? = null
    private var respAddStudentDisposable: DisposableSingleObserver<RespAddStudent>? = null
    private var respRestoreBatchDisposable: DisposableSingleObserver<RespRestoreBatch>? = null
    private var respBatchUpdateDisposable: DisposableSingleObserver<RespBatchUpdate>? = null
    private var uploadFileDisposable: DisposableSingleObserver<UploadResponse>? = null
    private var respExcelUploadDisposable: DisposableSingleObserver<RespExcelUpload>? = null
    private var respPendingBatchesDisposable: DisposableSingleObserver<RespPendingBatches>? = null
    private var respApprovePendingStudentsDisposable: DisposableSingleObserver<RespApprovePendingStudents>? = null
    private var respSendMessageDisposable: DisposableSingleObserver<RespSendMessage>? = null
    private var respChangeStudentPasswordDisposable: DisposableSingleObserver<RespChangeStudentPassword>? = null
    private var respBatchesInOrganisationV2Disposable: DisposableSingleObserver<RespBatchesInOrganisationV2>? = null
    private var respUpdateStudentProfileDisposable: DisposableSingleObserver<RespUpdateProfile>? = null
    private var respUserProfileDetailDisposable: DisposableSingleObserver<RespUserProfileDetail>? = null
    private var respUserDeleteDisposable: DisposableSingleObserver<RespUserDelete>? = null
    private var respUpdateStudentBatchDisposable: DisposableSingleObserver<RespUpdateStudentBatch>? = null
    private var respNotifyStudentDisposable: DisposableSingleObserver<RespNotifyStudent>? = null
    private var facultyBatchListDisposable: DisposableSingleObserver<List<RespFacultyBatches>>? = null

    /**
     * Kept apart from respStudentsInBatchDisposable even though both observe RespStudentsInBatch,
     * so the pending-student and batch-student requests never share a field.
     */
    private var respPendingStudentsDisposable: DisposableSingleObserver<RespStudentsInBatch>? = null


    /**
     * Owns every in-flight observer and cannot be reused once disposed. In RxJava, add on a
     * disposed CompositeDisposable disposes the added item at once, so any action called after
     * disposeElements is cancelled as soon as it is registered.
     */
    private val compositeDisposable = CompositeDisposable()


    /**
     * Loads the students of one batch that are either pending or rejected. Unlike every other
     * action it never touches adminLoader, on success or on failure, so a loader shown for it must
     * be cleared by the caller.
     */
    fun fetchPendingStudents(pending: Boolean, batchId: String) {
        respPendingStudentsDisposable = object : DisposableSingleObserver<RespStudentsInBatch>() {
            override fun onSuccess(t: RespStudentsInBatch) {
                // postValue defers delivery to the next main-loop pass even though this callback
                // already runs on the main thread. If two values are posted before that pass,
                // observers see only the last.
                respPendingStudents.postValue(t)
            }

            override fun onError(e: Throwable) {
                // Only adminError is posted here, so after a failure respPendingStudents keeps
                // whatever value it held before. The same holds for every result stream in this
                // class.
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        // Only the requested flag is set; the other one stays unset
        val body = ReqPendingStudents().apply {
            this.batchId = batchId
            // Example: pending = true sends pendingStudent = true and leaves rejectedStudent at
            // its default, while pending = false sends rejectedStudent = true instead. The body
            // never sets both.
            if (pending) pendingStudent = true
            else rejectedStudent = true
        }

        // subscribeOn moves the network call off the main thread and observeOn returns the
        // callbacks to it. subscribe(SingleObserver) returns nothing, which is why the observer
        // object itself is what gets stored and disposed.
        adminBatchRepository.fetchPendingOrRejectedStudents(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respPendingStudentsDisposable)
        // The !! holds because the field was assigned earlier in this same call. Adding it to the
        // composite is what lets disposeElements cancel this request.
        compositeDisposable.add(respPendingStudentsDisposable!!)
    }

    /**
     * Loads every batch of the organisation stored in Prefs under my_organization. Callers pass no
     * body because the request is built here.
     */
    fun fetchAllBatchesInOrg() {
        respOrgBatchesDisposable = object : DisposableSingleObserver<RespOrgBatches>() {
            override fun onSuccess(t: RespOrgBatches) {
                respOrgBatches.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminError.postValue(Constants.getErrorMessage(e))
                adminLoader.postValue(false)
            }

        }
        val body = ReqOrgBatches().apply {
            // When no organisation is stored, the default given here is sent as the id and the
            // request still goes out; nothing checks it first.
            orgId = Prefs.getString("my_organization", "")
        }
        adminBatchRepository.getAllBatchesInOrg(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respOrgBatchesDisposable)
        compositeDisposable.add(respOrgBatchesDisposable!!)
    }

    /**
     * Same pattern as fetchAllBatchesInOrg, except the caller builds the request. The result goes
     * to a separate stream of a different response type.
     */
    fun fetchAllBatchesInOrganisation(body: ReqBatchesInOrganisation) {
        respBatchesInOrganisationDisposable = object : DisposableSingleObserver<RespBatchesInOrganisation>() {
            override fun onSuccess(t: RespBatchesInOrganisation) {
                respBatchesInOrganisation.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminError.postValue(Constants.getErrorMessage(e))
                adminLoader.postValue(false)
            }

        }

        adminBatchRepository.getAllBatchesInOrganisation(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respBatchesInOrganisationDisposable)
        compositeDisposable.add(respBatchesInOrganisationDisposable!!)
    }

    /**
     * Requests the courses linked to an organisation. Results land in respLinkedCourses, which
     * both getLinkedCoursesInOrganisation and linkedCoursesInOrganisation expose.
     */
    fun fetchLinkedCoursesInOrg(body: ReqFetchOrgCourses) {
        respLinkedCoursesDisposable = object : DisposableSingleObserver<RespFetchOrgCourses>() {
            override fun onSuccess(t: RespFetchOrgCourses) {
                respLinkedCourses.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminError.postValue(Constants.getErrorMessage(e))
                adminLoader.postValue(false)
            }

        }
        adminBatchRepository.getLinkedCourses(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respLinkedCoursesDisposable)
        compositeDisposable.add(respLinkedCoursesDisposable!!)
    }

    /**
     * Creates a batch from the caller's request. On failure the loader is cleared before the error
     * is posted, the reverse of the fetch methods above; both values still arrive through
     * postValue on a later pass.
     */
    fun registerBatch(body: ReqAddBatch) {
        respAddBatchDisposable = object : DisposableSingleObserver<RespAddBatch>() {
            override fun onSuccess(t: RespAddBatch) {
                respAddBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.registerBatch(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respAddBatchDisposable)
        compositeDisposable.add(respAddBatchDisposable!!)
    }

    /**
     * Copies a batch as the request describes and posts the response for cloneBatchResponse
     * observers.
     */
    fun cloneBatch(body: ReqCloneBatch) {
        respCloneBatchDisposable = object : DisposableSingleObserver<RespCloneBatch>() {
            override fun onSuccess(t: RespCloneBatch) {
                respCloneBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.cloneBatch(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respCloneBatchDisposable)
        compositeDisposable.add(respCloneBatchDisposable!!)
    }

    /**
     * Loads the people of a batch into respStudentsInBatch. fetchFacultyInBatch takes the same
     * request and response types but uses a different repository call and stream, so the two
     * results never overwrite each other.
     */
    fun fetchStudentsInBatch(body: ReqStudentsInBatch) {
        respStudentsInBatchDisposable = object : DisposableSingleObserver<RespStudentsInBatch>() {
            override fun onSuccess(t: RespStudentsInBatch) {
                respStudentsInBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.getStudentsInBatch(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respStudentsInBatchDisposable)
        compositeDisposable.add(respStudentsInBatchDisposable!!)
    }
    /**
     * Loads the faculty of a batch into respFaculty. It stores its observer in the lateinit field,
     * and this method is the only place that field is initialised.
     */
    fun fetchFacultyInBatch(body: ReqStudentsInBatch) {
        respFacultyDisposible = object : DisposableSingleObserver<RespStudentsInBatch>() {
            override fun onSuccess(t: RespStudentsInBatch) {
                respFaculty.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.getFacultyInBatch(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respFacultyDisposible)
        // No !! is needed because respFacultyDisposible is non-null by type, and it was just
        // assigned, so this lateinit read cannot fail.
        compositeDisposable.add(respFacultyDisposible)
    }

    /**
     * Sends an announcement through the repository's createAnnouncement call, reusing the
     * event-creation request and response types.
     */
    fun makeAnnouncement(body: ReqEventCreate) {
        respAnnouncementDisposable = object : DisposableSingleObserver<RespEventCreate>() {
            override fun onSuccess(t: RespEventCreate) {
                respAnnouncement.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.createAnnouncement(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respAnnouncementDisposable)
        compositeDisposable.add(respAnnouncementDisposable!!)
    }

    /**
     * Deletes a batch. The response goes to getDeleteBatchResponse, which, unlike most streams,
     * has no property form.
     */
    fun deleteBatch(body: ReqDeleteBatch) {
        respDeleteBatchDisposable = object : DisposableSingleObserver<RespDeleteBatch>() {
            override fun onSuccess(t: RespDeleteBatch) {
                respDeleteBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.deleteBatch(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respDeleteBatchDisposable)
        compositeDisposable.add(respDeleteBatchDisposable!!)
    }

    /**
     * Registers a student. addFaculty shares both the observer field and the respAddStudent stream
     * with this method, so addStudentResponse observers also receive faculty results and cannot
     * tell the two apart by stream.
     */
    fun addStudent(body: ReqAddStudent) {
        respAddStudentDisposable = object : DisposableSingleObserver<RespAddStudent>() {
            override fun onSuccess(t: RespAddStudent) {
                respAddStudent.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminBatchRepository.registerStudent(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respAddStudentDisposable)
        compositeDisposable.add(respAddStudentDisposable!!)
    }

    /**
     * Registers a faculty member through registerFaculty but reports through the student field and
     * stream. Calling it while addStudent is in flight overwrites the field, yet both requests
     * keep running and both post to respAddStudent.
     */
    fun addFaculty(body: ReqAddFaculty) {
        respAddStudentDisposable = object : DisposableSingleObserver<RespAddStudent>() {
            override fun onSuccess(t: RespAddStudent) {
                respAddStudent.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminBatchRepository.registerFaculty(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respAddStudentDisposable)
        compositeDisposable.add(respAddStudentDisposable!!)
    }

    /**
     * Restores a batch; its counterpart deleteBatch posts to a separate stream.
     */
    fun restoreBatch(body: ReqRestoreBatch) {
        respRestoreBatchDisposable = object : DisposableSingleObserver<RespRestoreBatch>() {
            override fun onSuccess(t: RespRestoreBatch) {
                respRestoreBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.restoreBatch(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respRestoreBatchDisposable)
        compositeDisposable.add(respRestoreBatchDisposable!!)
    }

    /**
     * Sends batch edits through the repository's editBatch call and reports on
     * batchUpdateResponse.
     */
    fun updateBatch(body: ReqBatchUpdate) {
        respBatchUpdateDisposable = object : DisposableSingleObserver<RespBatchUpdate>() {
            override fun onSuccess(t: RespBatchUpdate) {
                respBatchUpdate.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.editBatch(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respBatchUpdateDisposable)
        compositeDisposable.add(respBatchUpdateDisposable!!)
    }

    /**
     * Uploads one multipart file part that the caller has already built. The response goes to
     * uploadedFileResponse.
     */
    fun uploadFileToServer(body: MultipartBody.Part) {
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                uploadFile.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminError.postValue(Constants.getErrorMessage(e))
                adminLoader.postValue(false)
            }
        }

        adminBatchRepository.uploadContent(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(uploadFileDisposable)
        compositeDisposable.add(uploadFileDisposable!!)
    }

    /**
     * Uploads a spreadsheet part for one batch. orgId and batchId travel alongside the part rather
     * than inside a request object, and the response goes to excelUploadResponse, separate from
     * the generic file-upload stream.
     */
    fun uploadExcel(body: MultipartBody.Part, orgId: String, batchId: String) {
        respExcelUploadDisposable = object : DisposableSingleObserver<RespExcelUpload>() {
            override fun onSuccess(t: RespExcelUpload) {
                respExcelUpload.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminBatchRepository.uploadExcel(body, orgId, batchId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respExcelUploadDisposable)
        compositeDisposable.add(respExcelUploadDisposable!!)

    }

    /**
     * Fetches pending requests as the body describes into respPendingBatches. This is separate
     * from fetchPendingStudents, which uses a different request and stream.
     */
    fun fetchPendingRequests(body: ReqPendingBatches) {
        respPendingBatchesDisposable = object : DisposableSingleObserver<RespPendingBatches>() {
            override fun onSuccess(t: RespPendingBatches) {
                respPendingBatches.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.fetchPendingRequests(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respPendingBatchesDisposable)
        compositeDisposable.add(respPendingBatchesDisposable!!)
    }

    /**
     * Approve, reject and restore all take ReqApprovePendingStudents and share one observer field
     * and one result stream, so approvePendingStudentsResponse fires for all three. An observer
     * must already know which action it started to read the result correctly.
     */
    fun approvePendingRequest(body: ReqApprovePendingStudents) {
        respApprovePendingStudentsDisposable = object : DisposableSingleObserver<RespApprovePendingStudents>() {
            override fun onSuccess(t: RespApprovePendingStudents) {
                respApprovePendingStudents.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.approvePendingRequest(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respApprovePendingStudentsDisposable)
        compositeDisposable.add(respApprovePendingStudentsDisposable!!)
    }

    /**
     * Rejects the requests named in the body; see approvePendingRequest for the shared field and
     * stream.
     */
    fun rejectPendingRequest(body: ReqApprovePendingStudents) {
        respApprovePendingStudentsDisposable = object : DisposableSingleObserver<RespApprovePendingStudents>() {
            override fun onSuccess(t: RespApprovePendingStudents) {
                respApprovePendingStudents.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.rejectPendingRequest(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respApprovePendingStudentsDisposable)
        compositeDisposable.add(respApprovePendingStudentsDisposable!!)
    }

    /**
     * Restores requests through restorePendingRequest. If approve or reject is still running,
     * whichever request finishes last posts the final value of the shared stream.
     */
    fun restorePendingRequest(body: ReqApprovePendingStudents) {
        respApprovePendingStudentsDisposable = object : DisposableSingleObserver<RespApprovePendingStudents>() {
            override fun onSuccess(t: RespApprovePendingStudents) {
                respApprovePendingStudents.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }

        adminBatchRepository.restorePendingRequest(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respApprovePendingStudentsDisposable)
        compositeDisposable.add(respApprovePendingStudentsDisposable!!)
    }

    /**
     * Sends a message as the request describes and posts the response to sendMessageResponse.
     */
    fun sendMessage(body: ReqSendMessage) {
        respSendMessageDisposable = object : DisposableSingleObserver<RespSendMessage>() {
            override fun onSuccess(t: RespSendMessage) {
                respSendMessage.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.sendMessage(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respSendMessageDisposable)
        compositeDisposable.add(respSendMessageDisposable!!)
    }

    /**
     * Changes a student's password through changeStudentPassword. Like every other failure, an
     * error here goes to the shared error stream.
     */
    fun changePassword(body: ReqChangeStudentPassword) {
        respChangeStudentPasswordDisposable = object : DisposableSingleObserver<RespChangeStudentPassword>() {
            override fun onSuccess(t: RespChangeStudentPassword) {
                respChangeStudentPassword.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.changeStudentPassword(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respChangeStudentPasswordDisposable)
        compositeDisposable.add(respChangeStudentPasswordDisposable!!)
    }

    /**
     * A second batch-listing call with its own request type, response type and stream. It does not
     * update respBatchesInOrganisation, so observers of getBatchesInOrganisation see nothing from
     * it.
     */
    fun fetchAllBatchesInOrganisationV2(body: ReqBatchesInOrganisationV2) {
        respBatchesInOrganisationV2Disposable = object : DisposableSingleObserver<RespBatchesInOrganisationV2>() {
            override fun onSuccess(t: RespBatchesInOrganisationV2) {
                respBatchesInOrganisationV2.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        adminBatchRepository.fetchAllBatchesInOrganisationV2(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respBatchesInOrganisationV2Disposable)
        compositeDisposable.add(respBatchesInOrganisationV2Disposable!!)
    }

    /**
     * Updates a student profile; updateFacultyProfile below reuses this method's observer field
     * and result stream.
     */
    fun updateStudentProfile(body: ReqUpdateProfile) {
        respUpdateStudentProfileDisposable = object : DisposableSingleObserver<RespUpdateProfile>() {
            override fun onSuccess(t: RespUpdateProfile) {
                respUpdateStudentProfile.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        adminBatchRepository.updateStudentProfile(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respUpdateStudentProfileDisposable)
        compositeDisposable.add(respUpdateStudentProfileDisposable!!)
    }

    /**
     * Sends a faculty update request but reports through updateStudentProfileSuccess, the same
     * stream as student updates.
     */
    fun updateFacultyProfile(body: ReqAdminFacultyUpdate) {
        respUpdateStudentProfileDisposable = object : DisposableSingleObserver<RespUpdateProfile>() {
            override fun onSuccess(t: RespUpdateProfile) {
                respUpdateStudentProfile.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminBatchRepository.updateFacultyProfile(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respUpdateStudentProfileDisposable)
        compositeDisposable.add(respUpdateStudentProfileDisposable!!)
    }

    /**
     * Loads one user's profile detail into userProfileDetailResponse.
     */
    fun fetchUserProfileDetail(body: ReqUserProfileDetail) {
        respUserProfileDetailDisposable = object : DisposableSingleObserver<RespUserProfileDetail>() {
            override fun onSuccess(t: RespUserProfileDetail) {
                respUserProfileDetail.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }

        adminBatchRepository.fetchUserProfileDetail(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respUserProfileDetailDisposable)
        compositeDisposable.add(respUserProfileDetailDisposable!!)
    }

    /**
     * Deletes a user and posts the response whatever its content. Only a Single error reaches
     * adminError, so an outcome reported inside a successful response must be checked by the
     * observer.
     */
    fun deleteUser(body: ReqUserDelete) {
        respUserDeleteDisposable = object : DisposableSingleObserver<RespUserDelete>() {
            override fun onSuccess(t: RespUserDelete) {
                respUserDelete.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.deleteUser(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respUserDeleteDisposable)
        compositeDisposable.add(respUserDeleteDisposable!!)
    }

    /**
     * Sends a student-batch update and posts the response to updateStudentBatchResponse.
     */
    fun updateStudentBatches(body: ReqUpdateStudentBatch) {
        respUpdateStudentBatchDisposable = object : DisposableSingleObserver<RespUpdateStudentBatch>() {
            override fun onSuccess(t: RespUpdateStudentBatch) {
                respUpdateStudentBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }

        adminBatchRepository.updateStudentBatches(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respUpdateStudentBatchDisposable)
        compositeDisposable.add(respUpdateStudentBatchDisposable!!)
    }

    /**
     * Sends a notification to one student and reports it on notifyStudentResponse.
     */
    fun sendIndividualNotification(body: ReqNotifyStudent) {
        respNotifyStudentDisposable = object : DisposableSingleObserver<RespNotifyStudent>() {
            override fun onSuccess(t: RespNotifyStudent) {
                respNotifyStudent.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminBatchRepository.sendIndividualNotification(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(respNotifyStudentDisposable)
        compositeDisposable.add(respNotifyStudentDisposable!!)
    }

    /**
     * Builds the same organisation request as fetchAllBatchesInOrg but calls
     * fetchBatchesForFaculty. The result is a plain list posted to facultyBatchList.
     */
    fun fetchFacultyBatches() {
        facultyBatchListDisposable = object : DisposableSingleObserver<List<RespFacultyBatches>>() {
            override fun onSuccess(t: List<RespFacultyBatches>) {
                facultyBatchList.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        // The organisation id is read from Prefs at call time, so a changed preference takes
        // effect on the next call.
        val body = ReqOrgBatches().apply {
            orgId = Prefs.getString("my_organization", "")
        }
        adminBatchRepository.fetchBatchesForFaculty(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(facultyBatchListDisposable)
        compositeDisposable.add(facultyBatchListDisposable!!)
    }

    /**
     * This is the only place the composite is disposed, and the class does not override onCleared.
     * The owner must call this when it no longer needs results and should not start new actions
     * afterwards.
     */
    fun disposeElements() {
        // The isDisposed check makes a second call a no-op. dispose cancels every request still
        // running, so their onSuccess and onError never run and they post no value.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
