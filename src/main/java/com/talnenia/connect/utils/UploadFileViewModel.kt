/*
 * Uploads a multipart file part through AdminContentRepository, subscribing on an io thread and
 * observing on the main thread. The result is reported through two LiveData fields: a response
 * with a non-blank url goes to fileUploadLiveData, and a failure's localized message goes to
 * uploadErrorLiveData.
 */
package com.talnenia.connect.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.AdminContentRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody

class UploadFileViewModel(private val adminContentRepository: AdminContentRepository) : ViewModel() {

    /**
     * Replaced on every uploadFileToServer call, so it refers only to the latest upload.
     */
    private lateinit var fileUploadObserver: DisposableSingleObserver<UploadResponse>
    var fileUploadLiveData: MutableLiveData<UploadResponse> = MutableLiveData()
    var uploadErrorLiveData: MutableLiveData<String> = MutableLiveData()

    fun uploadFileToServer(body: MultipartBody.Part) {
        fileUploadObserver = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                // A success whose url is blank posts to neither LiveData, so observers get no
                // result for that upload.
                if(t.url.isNotBlank())
                    fileUploadLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                // localizedMessage can be null, so observers of uploadErrorLiveData may receive
                // null.
                uploadErrorLiveData.postValue(
                    e.localizedMessage
                )
            }
        }
        adminContentRepository.uploadContent(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(fileUploadObserver)
    }
}
