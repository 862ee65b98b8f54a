/*
 * Loads the user profile, sends profile updates and uploads a photo through UserRepository, and
 * turns profile Extras into progress figures and lists of pending fields. Each request subscribes
 * a DisposableSingleObserver that does the work on the io scheduler, receives the result on the
 * main thread and posts it to that request's LiveData. All three requests report failures into the
 * one profileErrorLiveData. The progress, pending-items and pending-field-name methods make no
 * calls and keep no state; each one builds its map through serializeToMap and treats an empty
 * value as a missing field.
 */
package com.talnenia.connect.ui.profileprogress

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.model.profile.Extras
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

class ProfileProgressViewModel(private val userRepository: UserRepository) : ViewModel() {
    /**
     * Each method reassigns its field before it subscribes, so the field only ever refers to the
     * most recent subscription of that request.
     */
    private lateinit var profileDisposable: DisposableSingleObserver<Profile>
    private lateinit var editProfileDisposable: DisposableSingleObserver<RespUpdateProfile>
    private lateinit var uploadPhotoDisposable: DisposableSingleObserver<UploadResponse>

    val profileLiveData: MutableLiveData<Profile> = MutableLiveData()
    val editProfileLiveData: MutableLiveData<RespUpdateProfile> = MutableLiveData()
    val uploadPhotoLiveData: MutableLiveData<UploadResponse> = MutableLiveData()
    /**
     * Because all three requests share this LiveData, the value alone does not show which call
     * failed.
     */
    val profileErrorLiveData: MutableLiveData<String> = MutableLiveData()

    fun getProfile() {
        profileDisposable = object : DisposableSingleObserver<Profile>() {
            override fun onSuccess(t: Profile) {
                profileLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                profileErrorLiveData.postValue(e.localizedMessage)
            }
        }
        // Subscribing starts the request; the repository call runs on io and onSuccess or onError
        // runs on the main thread.
        userRepository.getUserProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(profileDisposable)
    }

    fun updateProfile(body: ReqUpdateProfile) {
        editProfileDisposable = object : DisposableSingleObserver<RespUpdateProfile>() {
            override fun onSuccess(t: RespUpdateProfile) {
                editProfileLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                profileErrorLiveData.postValue(e.localizedMessage)
            }
        }
        userRepository.updateUserData(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(editProfileDisposable)
    }

    fun uploadFile(body: MultipartBody.Part) {
        uploadPhotoDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                uploadPhotoLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                // Unlike the other two requests, this one posts text from
                // Constants.getErrorMessage instead of the throwable's localized message.
                profileErrorLiveData.postValue(Constants.getErrorMessage(e))
            }
        }
        userRepository.uploadImage(body)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(uploadPhotoDisposable)
    }


    /**
     * The map holds the avatar, email and name entries; a default avatar is put as an empty
     * value, so it counts as a pending item.
     */
    fun Extras.serializeToMap(): HashMap<String, String> {
        // A new map is built on each call, so results always reflect the Extras as passed.
        return HashMap<String, String>().apply {
            // Default avatars do not count as a filled-in avatar
            if (this@serializeToMap.avatar != "https://files.example/1553536502721.png"
                && this@serializeToMap.avatar!= "https://files.example/1580995873921.png"
            ) {
                // A null avatar is also stored as empty, so it counts as pending, just like a
                // default one.
                this.put("avatar", this@serializeToMap.avatar ?: "")
            } else {
                this.put("avatar", "")
            }
            this.put("email", this@serializeToMap.email)
            this.put("name", this@serializeToMap.name)
        }
    }



    /**
     * Only the number of empty values matters, not which fields they are.
     */
    fun getProfileProgress(extras: Extras): Int {
        // With three entries, progress is 100, 84, 68 or 52: one empty field gives 100 - 16 = 84,
        // all three empty give 52. It never reaches zero.
        var fullProgress = 100
        // Every empty field lowers the progress by 16
        extras.serializeToMap().onEach {
            if (it.value == null || it.value.isEmpty())
                fullProgress -= 16
        }
        return fullProgress
    }

    /**
     * For example, a default avatar and an empty name give the labels Avatar and Name, in HashMap
     * iteration order rather than insertion order.
     */
    fun getPendingItems(extras: Extras): MutableList<String> {
        val extraMap = extras.serializeToMap()
        val pendingList = mutableListOf<String>()
        extraMap.onEach {
            if (it.value == null || it.value.isEmpty()){
                if (it.key == "fathersName"){
                    pendingList.add("Father's Name")
                } else {
                    // capitalize upper-cases only the first letter, so the key email becomes the
                    // label Email.
                    pendingList.add(it.key.capitalize())
                }
            }

        }
        return pendingList
    }

    /**
     * Maps each display label back to its map key, for example Avatar to avatar, so a label shown
     * to the user can be traced back to its field.
     */
    fun getPendingFieldName(extras: Extras): Map<String, String> {
        val extraMap = extras.serializeToMap()
        val pendingList: HashMap<String, String> = HashMap()
        extraMap.onEach {
            if (it.value == null || it.value.isEmpty()){
                if (it.key == "fathersName"){
                    pendingList["Father's Name"] = it.key
                }else {
                    pendingList[it.key.capitalize()] = it.key
                }
            }


        }
        return pendingList
    }
}
