/*
 * Forwards each content and video-lecture request to a UserService call, inserting utils.token as
 * the first argument and adding nothing else. utils.token is read anew on every call rather than
 * stored, so a token changed in Utils applies to the next request. Every method hands back the
 * api's Single untouched, with no scheduler, mapping or error handling. Several method names
 * differ from the api names they reach, such as addClass going to addVideoClass, so trace a
 * request by the api name.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.content.*
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single
import okhttp3.MultipartBody

/** Content folders, their files and sub-folders, and video classes, sections and lectures. */
class AdminContentRepository(private val api: UserService, private val utils: Utils) {

    fun getVideoBatch(body: ReqFetchVideoBatch): Single<List<RespFetchVideoBatch>> = api.getVideoBatch(utils.token, body)

    /**
     * Uses the request and response models of the liveclasses package rather than
     * admin.model.content, so changes to those models affect this call as well.
     */
    fun getEncryptedVideoDetails(body: ReqVideoDetails): Single<List<RespVideoDetails>> =
        api.getEncryptedVideoDetails(utils.token, body)

    fun getVideoLecturesV2(body: ReqLecturesList): Single<List<RespLecturesList>> = api.getVideoLecturesV2(utils.token, body)

    fun addClass(body: ReqCreateVideoClass): Single<RespCreateVideoClass> = api.addVideoClass(utils.token, body)

    fun addSection(body: ReqCreateVideoSection): Single<RespCreateVideoSection> = api.addVideoSection(utils.token, body)

    fun addLecture(body: ReqAddLecture): Single<RespAddLecture> = api.addVideoLecture(utils.token, body)

    fun updateLecture(body: ReqUpdateLecture): Single<RespUpdateLecture> = api.updateVideoLecture(utils.token, body)

    fun deleteLecture(body: ReqLectureDelete): Single<RespLectureDelete> = api.deleteVideoLecture(utils.token, body)

    /**
     * Reuses the batch-wise request and response models from com.talnenia.connect.model.content,
     * the same package as the folder-wise models below.
     */
    fun getContentFolders(body: ReqBatchWiseContent): Single<List<RespBatchWiseContent>> = api.getContentFolders(utils.token, body)

    fun storeFolder(body: ReqStoreFolder): Single<RespStoreFolder> = api.storeContentFolder(utils.token, body)

    fun updateFolder(body: ReqFolderUpdate): Single<RespFolderUpdate> = api.updateContentFolder(utils.token, body)

    fun fetchFolderWiseContent(body: ReqFolderWiseContent): Single<List<RespFolderWiseContent>> =
        api.fetchFolderWiseContent(utils.token, body)

    /**
     * Takes the same ReqFolderWiseContent as fetchFolderWiseContent and returns the same list
     * type, but reaches fetchSubFolderContent instead, so the two are told apart only by which
     * method is called.
     */
    fun fetchSubFolder(body: ReqFolderWiseContent): Single<List<RespFolderWiseContent>> = api.fetchSubFolderContent(utils.token, body)

    fun storeFile(body: ReqStoreFile): Single<RespStoreFile> = api.storeContentFile(utils.token, body)

    fun deleteContentFolder(body: ReqFolderDelete): Single<RespFolderDelete> = api.deleteContentFolder(utils.token, body)

    /**
     * Sends one multipart part to uploadContentFile and returns UploadResponse, the same type that
     * AssignmentsRepository.uploadImage returns.
     */
    fun uploadContent(body: MultipartBody.Part): Single<UploadResponse> = api.uploadContentFile(utils.token, body)

    fun deleteContentFile(body: ReqContentFileDelete): Single<RespContentFileDelete> = api.deleteContentFile(utils.token, body)

    fun editFileName(body: ReqEditFileName): Single<RespEditFileName> = api.editContentFileName(utils.token, body)

    fun updateVideoClass(body: ReqUpdateVideoClass): Single<RespUpdateVideoClass> = api.updateVideoClass(utils.token, body)

    fun deleteClass(body: ReqDeleteClass): Single<RespDeleteClass> = api.deleteVideoClass(utils.token, body)

    fun updateVideoSection(body: ReqUpdateVideoSection): Single<RespUpdateVideoSection> = api.updateVideoSection(utils.token, body)

    fun deleteSection(body: ReqDeleteSection): Single<RespDeleteSection> = api.deleteVideoSection(utils.token, body)

    /**
     * Response elements are RespFetchLectureLogNew, while the request type is ReqFetchLectureLog.
     */
    fun fetchLogDetails(body: ReqFetchLectureLog): Single<List<RespFetchLectureLogNew>> = api.fetchLectureLog(utils.token, body)

    fun addSubFolder(folder: ReqAddSubFolder): Single<RespAddSubFolder> = api.addContentSubFolder(utils.token, folder)

    fun editSubFolder(folder: ReqEditSubFolder): Single<RespEditSubFolder> = api.editContentSubFolder(utils.token, folder)

    fun deleteSubFolder(folder: ReqDeleteSubFolder): Single<RespDeleteSubFolder> = api.deleteContentSubFolder(utils.token, folder)
}
