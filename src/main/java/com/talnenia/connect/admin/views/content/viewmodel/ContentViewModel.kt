/*
 * Bridges the admin content screens to AdminContentRepository for video batches, classes,
 * sections, lectures, folders, sub-folders, files and lecture logs. Each request method builds a
 * single-use observer, subscribes it to a repository Single on the IO scheduler and receives the
 * callbacks on the main thread. The outcome is published through a private MutableLiveData that a
 * getter exposes read-only. Every success posts its payload and then clears the shared loader
 * flag. Every failure clears that flag and posts a message from Constants.getErrorMessage to one
 * of two error streams. All observers go into one CompositeDisposable, which only disposeElements
 * releases, because this class does not override onCleared.
 */
package com.talnenia.connect.admin.views.content.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.model.content.ReqAddSubFolder
import com.talnenia.connect.admin.model.content.ReqContentFileDelete
import com.talnenia.connect.admin.model.content.ReqCreateVideoClass
import com.talnenia.connect.admin.model.content.ReqCreateVideoSection
import com.talnenia.connect.admin.model.content.ReqDeleteClass
import com.talnenia.connect.admin.model.content.ReqDeleteSection
import com.talnenia.connect.admin.model.content.ReqDeleteSubFolder
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqEditSubFolder
import com.talnenia.connect.admin.model.content.ReqFetchLectureLog
import com.talnenia.connect.admin.model.content.ReqFetchVideoBatch
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.ReqUpdateVideoClass
import com.talnenia.connect.admin.model.content.ReqUpdateVideoSection
import com.talnenia.connect.admin.model.content.RespAddLecture
import com.talnenia.connect.admin.model.content.RespAddSubFolder
import com.talnenia.connect.admin.model.content.RespContentFileDelete
import com.talnenia.connect.admin.model.content.RespCreateVideoClass
import com.talnenia.connect.admin.model.content.RespCreateVideoSection
import com.talnenia.connect.admin.model.content.RespDeleteClass
import com.talnenia.connect.admin.model.content.RespDeleteSection
import com.talnenia.connect.admin.model.content.RespDeleteSubFolder
import com.talnenia.connect.admin.model.content.RespEditFileName
import com.talnenia.connect.admin.model.content.RespEditSubFolder
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespFolderDelete
import com.talnenia.connect.admin.model.content.RespFolderUpdate
import com.talnenia.connect.admin.model.content.RespLectureDelete
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.model.content.RespStoreFile
import com.talnenia.connect.admin.model.content.RespStoreFolder
import com.talnenia.connect.admin.model.content.RespUpdateLecture
import com.talnenia.connect.admin.model.content.RespUpdateVideoClass
import com.talnenia.connect.admin.model.content.RespUpdateVideoSection
import com.talnenia.connect.admin.repository.AdminContentRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

/**
 * Every request method has the same four parts: a result MutableLiveData, a lateinit observer
 * field, a getter, and a method that subscribes the observer and registers it with
 * compositeDisposable. A new call can be added by copying one complete set and keeping all four
 * parts together.
 */
class ContentViewModel(private val adminContentRepository: AdminContentRepository): ViewModel() {

    // Observables
    private val respFetchVideoBatch = MutableLiveData<List<RespFetchVideoBatch>>()
    private val respVideoDetails = MutableLiveData<List<RespVideoDetails>>()
    private val respLecturesList = MutableLiveData<List<RespLecturesList>>()
    private val respCreateClass = MutableLiveData<RespCreateVideoClass>()
    private val respCreateSection = MutableLiveData<RespCreateVideoSection>()
    private val respAddLecture = MutableLiveData<RespAddLecture>()
    private val respUpdateLecture = MutableLiveData<RespUpdateLecture>()
    private val respDeleteLecture = MutableLiveData<RespLectureDelete>()
    private val respBatchWiseContent = MutableLiveData<List<RespBatchWiseContent>>()
    private val respStoreFolder = MutableLiveData<RespStoreFolder>()
    private val respFolderUpdate = MutableLiveData<RespFolderUpdate>()
    /**
     * Written by both fetchFolderWiseContent and fetchSubFolderWiseContent, so an observer cannot
     * tell which call produced a list. If both are in flight, whichever result arrives last is the
     * one observers keep.
     */
    private val respFolderWiseContent = MutableLiveData<List<RespFolderWiseContent>>()
    private val respStoreFile = MutableLiveData<RespStoreFile>()
    private val respFolderDelete = MutableLiveData<RespFolderDelete>()
    /**
     * Holds the response of uploadFileToServer. It follows the same pattern as the other streams
     * despite the name without the resp prefix.
     */
    private val uploadFile = MutableLiveData<UploadResponse>()
    private val respEditFileName = MutableLiveData<RespEditFileName>()
    private val respContentFileDelete = MutableLiveData<RespContentFileDelete>()
    private val respUpdateVideoClass = MutableLiveData<RespUpdateVideoClass>()
    private val respDeleteClass = MutableLiveData<RespDeleteClass>()
    private val respUpdateVideoSection = MutableLiveData<RespUpdateVideoSection>()
    private val respDeleteSection = MutableLiveData<RespDeleteSection>()
    private val respFetchLectureLog = MutableLiveData<List<RespFetchLectureLogNew>>()
    private val respAddSubFolder = MutableLiveData<RespAddSubFolder>()
    private val respEditSubFolder = MutableLiveData<RespEditSubFolder>()
    private val respDeleteSubFolder = MutableLiveData<RespDeleteSubFolder>()
    /**
     * Receives the error text from every request except fetchVideoDetails and
     * fetchFolderWiseContent, which report to contentListError instead.
     */
    private val adminError = MutableLiveData<String>()
    /**
     * This class only ever posts false here, once per finished request, whether it succeeded or
     * failed. Nothing in this class posts true.
     */
    private val adminLoader = MutableLiveData<Boolean>()
    /**
     * Second error channel, used only by fetchVideoDetails and fetchFolderWiseContent.
     * fetchSubFolderWiseContent fills the same list stream as fetchFolderWiseContent but reports
     * its failures to adminError, so a screen watching both lists must observe both error streams.
     */
    private val contentListError = MutableLiveData<String>()

    /**
     * Owns every observer created below, and disposing it cancels all pending requests at once.
     * Completed observers are never removed, so it grows by one entry per call until
     * disposeElements. Once it is disposed, RxJava disposes anything added to it immediately, so a
     * call made afterwards still subscribes but its result is cancelled and never posted.
     */
    private val compositeDisposable = CompositeDisposable()

    // Single Disposable's
    private lateinit var respFetchVideoBatchDisposable: DisposableSingleObserver<List<RespFetchVideoBatch>>
    private lateinit var respVideoDetailsDisposable: DisposableSingleObserver<List<RespVideoDetails>>
    private lateinit var respLecturesListDisposable: DisposableSingleObserver<List<RespLecturesList>>
    private lateinit var respCreateClassDisposable: DisposableSingleObserver<RespCreateVideoClass>
    private lateinit var respCreateSectionDisposable: DisposableSingleObserver<RespCreateVideoSection>
    private lateinit var respAddLectureDisposable: DisposableSingleObserver<RespAddLecture>
    private lateinit var respUpdateLectureDisposable: DisposableSingleObserver<RespUpdateLecture>
    private lateinit var respDeleteLectureDisposable: DisposableSingleObserver<RespLectureDelete>
    private lateinit var respBatchWiseContentDisposable: DisposableSingleObserver<List<RespBatchWiseContent>>
    private lateinit var respStoreFolderDisposable: DisposableSingleObserver<RespStoreFolder>
    private lateinit var respFolderUpdateDisposable: DisposableSingleObserver<RespFolderUpdate>
    /**
     * Overwritten by both fetchFolderWiseContent and fetchSubFolderWiseContent, so it holds
     * whichever of the two ran last.
     */
    private lateinit var respFolderWiseContentDisposable: DisposableSingleObserver<List<RespFolderWiseContent>>
    private lateinit var respStoreFileDisposable: DisposableSingleObserver<RespStoreFile>
    private lateinit var respFolderDeleteDisposable: DisposableSingleObserver<RespFolderDelete>
    private lateinit var uploadFileDisposable: DisposableSingleObserver<UploadResponse>
    private lateinit var respEditFileNameDisposable: DisposableSingleObserver<RespEditFileName>
    private lateinit var respContentFileDeleteDisposable: DisposableSingleObserver<RespContentFileDelete>
    private lateinit var respUpdateVideoClassDisposable: DisposableSingleObserver<RespUpdateVideoClass>
    private lateinit var respDeleteClassDisposable: DisposableSingleObserver<RespDeleteClass>
    private lateinit var respUpdateVideoSectionDisposable: DisposableSingleObserver<RespUpdateVideoSection>
    private lateinit var respDeleteSectionDisposable: DisposableSingleObserver<RespDeleteSection>
    private lateinit var respFetchLectureLogDisposable: DisposableSingleObserver<List<RespFetchLectureLogNew>>
    private lateinit var respAddSubFolderDisposable: DisposableSingleObserver<RespAddSubFolder>
    private lateinit var respEditSubFolderDisposable: DisposableSingleObserver<RespEditSubFolder>
    private lateinit var respDeleteSubFolderDisposable: DisposableSingleObserver<RespDeleteSubFolder>

    /**
     * The getters upcast to LiveData so observers cannot post values. Only the callbacks in this
     * class write to the streams.
     */
    fun contentError(): LiveData<String> = adminError
    fun contentLoader(): LiveData<Boolean> = adminLoader
    fun contentListError(): LiveData<String> = contentListError
    // Get
    fun editSubFolderSuccess(): LiveData<RespEditSubFolder> = respEditSubFolder
    fun deleteSubFolderSuccess(): LiveData<RespDeleteSubFolder> = respDeleteSubFolder
    fun addSubFolderSuccess(): LiveData<RespAddSubFolder> = respAddSubFolder
    fun videoBatches(): LiveData<List<RespFetchVideoBatch>> = respFetchVideoBatch
    fun videoDetails(): LiveData<List<RespVideoDetails>> = respVideoDetails
    fun videoLecturesList(): LiveData<List<RespLecturesList>> = respLecturesList
    fun createClassResponse(): LiveData<RespCreateVideoClass> = respCreateClass
    fun createSectionResponse(): LiveData<RespCreateVideoSection> = respCreateSection
    fun createLectureResponse(): LiveData<RespAddLecture> = respAddLecture
    fun updateLectureResponse(): LiveData<RespUpdateLecture> = respUpdateLecture
    fun deleteLectureResponse(): LiveData<RespLectureDelete> = respDeleteLecture
    fun batchWiseContent(): LiveData<List<RespBatchWiseContent>> = respBatchWiseContent
    fun storeFolderResponse(): LiveData<RespStoreFolder> = respStoreFolder
    fun updateFolderResponse(): LiveData<RespFolderUpdate> = respFolderUpdate
    fun folderWiseContentResponse(): LiveData<List<RespFolderWiseContent>> = respFolderWiseContent
    fun storeFileResponse(): LiveData<RespStoreFile> = respStoreFile
    fun deleteFolderResponse(): LiveData<RespFolderDelete> = respFolderDelete
    fun uploadedFileResponse(): LiveData<UploadResponse> = uploadFile
    fun contentFileDeleteResponse(): LiveData<RespContentFileDelete> = respContentFileDelete
    fun editFileNameResponse(): LiveData<RespEditFileName> = respEditFileName
    fun updateVideoClassResponse(): LiveData<RespUpdateVideoClass> = respUpdateVideoClass
    fun deleteClassResponse(): LiveData<RespDeleteClass> = respDeleteClass
    fun updateVideoSectionResponse(): LiveData<RespUpdateVideoSection> = respUpdateVideoSection
    fun deleteSectionResponse(): LiveData<RespDeleteSection> = respDeleteSection
    fun fetchLectureLogResponse(): LiveData<List<RespFetchLectureLogNew>> = respFetchLectureLog

    /**
     * Function for fetching video batches
     * @param body ReqFetchVideoBatch
     */
    fun fetchVideoBatches(body: ReqFetchVideoBatch) {
        // A new observer is created on every call because a DisposableSingleObserver can be
        // subscribed only once. Reusing the previous instance would be reported as a protocol
        // violation and the new request would not be delivered to it.
        respFetchVideoBatchDisposable = object : DisposableSingleObserver<List<RespFetchVideoBatch>>() {
            // The result is posted before the loader flag is cleared, so an observer of the list
            // already has the data when the loader hides.
            override fun onSuccess(t: List<RespFetchVideoBatch>) {
                respFetchVideoBatch.postValue(t)
                adminLoader.postValue(false)
            }

            // On failure the result stream is left untouched, so videoBatches observers see no
            // change. Only the loader and adminError update.
            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        // subscribeOn runs the repository call on the IO pool, and observeOn brings both callbacks
        // back to the main thread. postValue still defers delivery by one main-loop pass, so two
        // posts to the same stream before that pass coalesce and observers see only the second.
        adminContentRepository.getVideoBatch(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respFetchVideoBatchDisposable)
        // The observer is added after subscribe, so the composite holds it even if the Single has
        // already finished by then.
        compositeDisposable.add(respFetchVideoBatchDisposable)
    }

    /**
     * Function for fetching video details
     * @param body ReqVideoDetails
     */
    fun fetchVideoDetails(body: ReqVideoDetails) {
        // Same flow as fetchVideoBatches, but the payload comes from getEncryptedVideoDetails and
        // failures go to the list error channel.
        respVideoDetailsDisposable = object : DisposableSingleObserver<List<RespVideoDetails>>() {
            override fun onSuccess(t: List<RespVideoDetails>) {
                respVideoDetails.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                // contentListError instead of adminError, so a screen observing only contentError
                // will not see this failure.
                contentListError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.getEncryptedVideoDetails(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respVideoDetailsDisposable)
        compositeDisposable.add(respVideoDetailsDisposable)
    }

    /**
     * Function for fetching video lectures list
     * @param body ReqLecturesList
     */
    fun fetchVideoLecturesList(body: ReqLecturesList) {
        // The result comes from getVideoLecturesV2 and replaces the whole lecture list in
        // respLecturesList. No merging with earlier pages or lists happens here.
        respLecturesListDisposable = object : DisposableSingleObserver<List<RespLecturesList>>() {
            override fun onSuccess(t: List<RespLecturesList>) {
                respLecturesList.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        // The body is handed to the repository unchanged. No field is checked or filled in here.
        adminContentRepository.getVideoLecturesV2(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respLecturesListDisposable)
        compositeDisposable.add(respLecturesListDisposable)
    }

    /**
     * Function for adding video class
     * @param body ReqCreateVideoClass
     */
    fun addVideoClass(body: ReqCreateVideoClass) {
        // Creates a video class. The created object arrives on createClassResponse, and failures
        // arrive on contentError.
        respCreateClassDisposable = object : DisposableSingleObserver<RespCreateVideoClass>() {
            override fun onSuccess(t: RespCreateVideoClass) {
                respCreateClass.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        // Overlapping calls are not de-duplicated. Two quick taps send two create requests, and
        // both results are posted in turn.
        adminContentRepository.addClass(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respCreateClassDisposable)
        compositeDisposable.add(respCreateClassDisposable)
    }

    /**
     * Function for adding video section
     * @param body ReqCreateVideoSection
     */
    fun addVideoSection(body: ReqCreateVideoSection) {
        // Creates a section. It follows the same success and failure handling as addVideoClass.
        respCreateSectionDisposable = object : DisposableSingleObserver<RespCreateVideoSection>() {
            override fun onSuccess(t: RespCreateVideoSection) {
                respCreateSection.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.addSection(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respCreateSectionDisposable)
        compositeDisposable.add(respCreateSectionDisposable)
    }

    /**
     * Function for adding video lecture
     * @param body ReqAddLecture
     */
    fun addVideoLecture(body: ReqAddLecture) {
        // Adds a lecture. A success posts the whole RespAddLecture, and interpreting any status
        // field inside it is left to the observer.
        respAddLectureDisposable = object : DisposableSingleObserver<RespAddLecture>() {
            override fun onSuccess(t: RespAddLecture) {
                respAddLecture.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.addLecture(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respAddLectureDisposable)
        compositeDisposable.add(respAddLectureDisposable)
    }

    /**
     * Function for updating video lecture
     * @param body ReqUpdateLecture
     */
    fun updateVideoLecture(body: ReqUpdateLecture) {
        // Updates a lecture. The previous value of respUpdateLecture is replaced only on success.
        respUpdateLectureDisposable = object : DisposableSingleObserver<RespUpdateLecture>() {
            override fun onSuccess(t: RespUpdateLecture) {
                respUpdateLecture.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.updateLecture(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respUpdateLectureDisposable)
        compositeDisposable.add(respUpdateLectureDisposable)
    }

    /**
     * Function for deleting video lecture
     * @param body ReqLectureDelete
     */
    fun deleteVideoLecture(body: ReqLectureDelete) {
        // Deletes a lecture. The lecture list stream is not refreshed here, so the caller has to
        // call fetchVideoLecturesList again to see the removal.
        respDeleteLectureDisposable = object : DisposableSingleObserver<RespLectureDelete>() {
            override fun onSuccess(t: RespLectureDelete) {
                respDeleteLecture.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.deleteLecture(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respDeleteLectureDisposable)
        compositeDisposable.add(respDeleteLectureDisposable)
    }

    /**
     * Function for fetching batch wise content
     * @param body ReqBatchWiseContent
     */
    fun fetchBatchWiseContent(body: ReqBatchWiseContent) {
        // Loads the top-level content folders for a batch through getContentFolders. The list
        // replaces any earlier value of respBatchWiseContent.
        respBatchWiseContentDisposable = object : DisposableSingleObserver<List<RespBatchWiseContent>>() {
            override fun onSuccess(t: List<RespBatchWiseContent>) {
                respBatchWiseContent.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        // Failures go to adminError, not contentListError, even though this also fills a list.
        adminContentRepository.getContentFolders(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respBatchWiseContentDisposable)
        compositeDisposable.add(respBatchWiseContentDisposable)
    }

    /**
     * Function for storing folder to content library
     * @param body ReqStoreFolder
     */
    fun storeFolder(body: ReqStoreFolder) {
        // Stores a new folder. The batch-wise list is not reloaded here, so it stays stale until
        // fetchBatchWiseContent runs again.
        respStoreFolderDisposable = object : DisposableSingleObserver<RespStoreFolder>() {
            override fun onSuccess(t: RespStoreFolder) {
                respStoreFolder.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.storeFolder(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respStoreFolderDisposable)
        compositeDisposable.add(respStoreFolderDisposable)
    }

    /**
     * Function for updating folder
     * @param body ReqFolderUpdate
     */
    fun updateFolder(body: ReqFolderUpdate) {
        // Updates a folder. The response is posted as received on updateFolderResponse.
        respFolderUpdateDisposable = object : DisposableSingleObserver<RespFolderUpdate>() {
            override fun onSuccess(t: RespFolderUpdate) {
                respFolderUpdate.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.updateFolder(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respFolderUpdateDisposable)
        compositeDisposable.add(respFolderUpdateDisposable)
    }

    /**
     * Function for fetching folder wise content
     * @param body ReqFolderWiseContent
     */
    fun fetchFolderWiseContent(body: ReqFolderWiseContent) {
        // Loads the contents of a folder into the stream shared with fetchSubFolderWiseContent.
        respFolderWiseContentDisposable = object : DisposableSingleObserver<List<RespFolderWiseContent>>() {
            override fun onSuccess(t: List<RespFolderWiseContent>) {
                respFolderWiseContent.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                // The only folder fetch that reports to contentListError. The sub-folder variant
                // uses adminError.
                contentListError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.fetchFolderWiseContent(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respFolderWiseContentDisposable)
        compositeDisposable.add(respFolderWiseContentDisposable)
    }

    /**
     * Function for adding file
     * @param body ReqStoreFile
     */
    fun addFile(body: ReqStoreFile) {
        // Stores file metadata through storeFile. The bytes are sent separately by
        // uploadFileToServer.
        respStoreFileDisposable = object : DisposableSingleObserver<RespStoreFile>() {
            override fun onSuccess(t: RespStoreFile) {
                respStoreFile.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.storeFile(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respStoreFileDisposable)
        compositeDisposable.add(respStoreFileDisposable)
    }

    /**
     * Function for deleting folder
     * @param body ReqFolderDelete
     */
    fun deleteFolder(body: ReqFolderDelete) {
        // Deletes a folder through deleteContentFolder. The response is posted as received on
        // deleteFolderResponse.
        respFolderDeleteDisposable = object : DisposableSingleObserver<RespFolderDelete>() {
            override fun onSuccess(t: RespFolderDelete) {
                respFolderDelete.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.deleteContentFolder(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respFolderDeleteDisposable)
        compositeDisposable.add(respFolderDeleteDisposable)
    }

    /**
     * Sends one multipart part to uploadContent. The caller builds the part, including its field
     * name and media type, and this method forwards it untouched.
     */
    fun uploadFileToServer(body: MultipartBody.Part) {
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                uploadFile.postValue(t)
                adminLoader.postValue(false)
            }

            // The error message is posted before the loader is cleared, the reverse of the other
            // methods. Observers of the two streams may therefore see them change in that order.
            override fun onError(e: Throwable) {
                adminError.postValue(Constants.getErrorMessage(e))
                adminLoader.postValue(false)
            }

        }
        adminContentRepository.uploadContent(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadFileDisposable)
        compositeDisposable.add(uploadFileDisposable)
    }

    /**
     * Fun for deleting the content file from content library
     * @param body ReqContentFileDelete
     */
    fun deleteContentFile(body: ReqContentFileDelete) {
        // Deletes one file from the content library. The folder list is not reloaded here.
        respContentFileDeleteDisposable = object : DisposableSingleObserver<RespContentFileDelete>() {
            override fun onSuccess(t: RespContentFileDelete) {
                respContentFileDelete.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.deleteContentFile(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respContentFileDeleteDisposable)
        compositeDisposable.add(respContentFileDeleteDisposable)
    }

    /**
     * Fun for editing the content file name from content library
     * @param body ReqEditFileName
     */
    fun editContentFileName(body: ReqEditFileName) {
        // Renames a content file. Only the rename response is posted, and the cached folder list
        // keeps the old name until it is fetched again.
        respEditFileNameDisposable = object : DisposableSingleObserver<RespEditFileName>() {
            override fun onSuccess(t: RespEditFileName) {
                respEditFileName.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminContentRepository.editFileName(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respEditFileNameDisposable)
        compositeDisposable.add(respEditFileNameDisposable)
    }

    /**
     * Fun for editing a video class
     * @param body ReqUpdateVideoClass
     */
    fun updateVideoClass(body: ReqUpdateVideoClass) {
        // Edits a video class. The response is posted as received on updateVideoClassResponse, and
        // failures go to contentError.
        respUpdateVideoClassDisposable = object : DisposableSingleObserver<RespUpdateVideoClass>() {
            override fun onSuccess(t: RespUpdateVideoClass) {
                respUpdateVideoClass.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.updateVideoClass(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respUpdateVideoClassDisposable)
        compositeDisposable.add(respUpdateVideoClassDisposable)
    }

    /**
     * Fun for deleting a video class
     * @param body ReqDeleteClass
     */
    fun deleteVideoClass(body: ReqDeleteClass) {
        // Deletes a video class. This method does not reload any list, even when it succeeds.
        respDeleteClassDisposable = object : DisposableSingleObserver<RespDeleteClass>() {
            override fun onSuccess(t: RespDeleteClass) {
                respDeleteClass.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.deleteClass(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respDeleteClassDisposable)
        compositeDisposable.add(respDeleteClassDisposable)
    }

    /**
     * Fun for editing a video section
     * @param body ReqUpdateVideoSection
     */
    fun updateVideoSection(body: ReqUpdateVideoSection) {
        // Edits a video section. It follows the same success and failure handling as
        // updateVideoClass.
        respUpdateVideoSectionDisposable = object : DisposableSingleObserver<RespUpdateVideoSection>() {
            override fun onSuccess(t: RespUpdateVideoSection) {
                respUpdateVideoSection.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.updateVideoSection(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respUpdateVideoSectionDisposable)
        compositeDisposable.add(respUpdateVideoSectionDisposable)
    }

    /**
     * Fun for deleting a video section
     * @param body ReqDeleteSection
     */
    fun deleteVideoSection(body: ReqDeleteSection) {
        // Deletes a video section. The response is posted as received on deleteSectionResponse.
        respDeleteSectionDisposable = object : DisposableSingleObserver<RespDeleteSection>() {
            override fun onSuccess(t: RespDeleteSection) {
                respDeleteSection.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.deleteSection(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respDeleteSectionDisposable)
        compositeDisposable.add(respDeleteSectionDisposable)
    }

    /**
     * Fun for fetching the lecture logs
     * @param body ReqFetchLectureLog
     */
    fun fetchLectureLog(body: ReqFetchLectureLog) {
        // Loads the lecture log entries through fetchLogDetails. The whole list replaces the
        // previous value of respFetchLectureLog.
        respFetchLectureLogDisposable = object : DisposableSingleObserver<List<RespFetchLectureLogNew>>() {
            override fun onSuccess(t: List<RespFetchLectureLogNew>) {
                respFetchLectureLog.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.fetchLogDetails(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respFetchLectureLogDisposable)
        compositeDisposable.add(respFetchLectureLogDisposable)
    }

    /**
     * Function for add sub folder
     * @param fid String
     * @param name String
     */
    fun addSubFolder(fid: String, name: String) {
        // Unlike most methods here, this one builds its own request from the two arguments and
        // reads the organization id from stored preferences.
        val folder = ReqAddSubFolder()
        folder.folderId = fid
        folder.name = name
        // Read on every call from the "my_organization" preference. If the key is absent, the
        // default given here is sent unchanged, because nothing checks it before the request.
        folder.orgId = Prefs.getString("my_organization", "")
        // Sends an explicit empty batch list rather than leaving the field at its class default.
        // editSubFolder does not set this field at all.
        folder.batches = listOf()
        respAddSubFolderDisposable = object : DisposableSingleObserver<RespAddSubFolder>() {
            override fun onSuccess(t: RespAddSubFolder) {
                respAddSubFolder.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.addSubFolder(folder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respAddSubFolderDisposable)
        compositeDisposable.add(respAddSubFolderDisposable)
    }

    /**
     * Function for edit a sub folder
     * @param fid String
     * @param name String
     */
    fun editSubFolder(fid: String, name: String) {
        // Builds the edit request from the folder id and new name. The batches field is not
        // touched.
        val folder = ReqEditSubFolder()
        folder.folderId = fid
        folder.name = name
        // Uses the same preference key and default as addSubFolder, so a missing organization id
        // goes out the same way.
        folder.orgId = Prefs.getString("my_organization", "")

        respEditSubFolderDisposable = object : DisposableSingleObserver<RespEditSubFolder>() {
            override fun onSuccess(t: RespEditSubFolder) {
                respEditSubFolder.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.editSubFolder(folder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respEditSubFolderDisposable)
        compositeDisposable.add(respEditSubFolderDisposable)
    }

    /**
     * Function for delete a sub folder
     * @param fid String
     */
    fun deleteSubFolder(fid: String) {
        // The delete request carries only the folder id and the organization id from preferences.
        val folder = ReqDeleteSubFolder()
        folder.folderId = fid
        folder.orgId = Prefs.getString("my_organization", "")

        respDeleteSubFolderDisposable = object : DisposableSingleObserver<RespDeleteSubFolder>() {
            override fun onSuccess(t: RespDeleteSubFolder) {
                respDeleteSubFolder.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        adminContentRepository.deleteSubFolder(folder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respDeleteSubFolderDisposable)
        compositeDisposable.add(respDeleteSubFolderDisposable)
    }

    /**
     * fun for fetching sub folder wise content
     * @param body ReqFolderWiseContent
     */
    fun fetchSubFolderWiseContent(body: ReqFolderWiseContent) {
        // Shares both the observer field and the result stream with fetchFolderWiseContent, but
        // calls fetchSubFolder and reports failures to adminError. Calling it overwrites the field
        // set by the other method, but both observers stay registered and both still post.
        respFolderWiseContentDisposable = object : DisposableSingleObserver<List<RespFolderWiseContent>>() {
            override fun onSuccess(t: List<RespFolderWiseContent>) {
                respFolderWiseContent.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }

        }
        // The body type is the same as for folder-wise content. Which folder it names determines
        // what the repository returns, because this method does not inspect it.
        adminContentRepository.fetchSubFolder(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(respFolderWiseContentDisposable)
        compositeDisposable.add(respFolderWiseContentDisposable)
    }

    /**
     * Fun for dispose the composite disposables
     */
    fun disposeElements() {
        // The check only skips a repeated dispose. Nothing here creates a new CompositeDisposable
        // afterwards, so every request made after this call is cancelled as soon as it is
        // registered. onCleared is not overridden, so this runs only when the owner calls it.
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }
}
