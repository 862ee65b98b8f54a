/*
 * Shows and edits the signed-in user's profile. The form is first filled from values cached in
 * Prefs, then overwritten when ProfileViewModel delivers the server profile, which is also cached
 * in Hawk. Saving checks the name and the optional email, sends a ReqUpdateProfile through
 * UserService and, on a 200 response, writes the edited fields back to Prefs so the next launch
 * prefills them. The avatar URL lives in imageUrl: it starts from the "userImage" pref, onResume
 * may replace it with the "uploaded_image_url" pref, and it is sent as extras.avatar. EventBus
 * registration between onStart and onStop lets a DismissEvent reload the profile.
 */
package com.talnenia.connect.ui.parent.profile

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.user.Extras
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.DismissEvent
import com.talnenia.connect.views.doubt.ImgUploadActivity
import com.talnenia.connect.views.profile.ModifyEmailPhoneBottomSheet

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.HashMap
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_edit_profile.*

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.koin.android.ext.android.inject

import pl.aprilapps.easyphotopicker.EasyImage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    private val imageHelper: ImageHelper by inject()
    private val utils: Utils by inject()
    private val alertDialogHelper: AlertDialogHelper by inject()
    private val compositeDisposable = CompositeDisposable()
    private val profileViewModel: ProfileViewModel by inject()
    /**
     * Avatar URL sent with every update. It stays empty until onCreate copies the "userImage"
     * pref, and later onResume or an upload result may replace it.
     */
    private var imageUrl: String = ""
    /**
     * Mirrors avatar, parent phone, city and state from the last loaded profile, with null fields
     * turned into empty strings.
     */
    private val extras = Extras()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * These two are passed to the modify bottom sheets as the current values. They stay empty
     * until preFillData runs, so a tap before the profile loads passes an empty string.
     */
    var originalEmail: String = ""
    var originalPhno: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        // Starts the server fetch. Until its result reaches the profileData observer, the form
        // shows the cached Prefs values set below.
        profileViewModel.getUserProfile()

        tvToolbarHeading.text = "Edit Profile"
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
       // These Prefs keys are the ones a successful save writes. Each one falls back to empty text
       // when it is absent.
       fullNameEditText.setText(Prefs.getString("userName",""))
      cityEditText.setText(Prefs.getString("usercity",""))
        stateEditText.setText(Prefs.getString("userstate",""))
        addressEditText.setText(Prefs.getString("address",""))
        fathersnameEditText.setText(Prefs.getString("fathresname",""))
        emailEditText.setText(Prefs.getString("email",""))

          // A missing pref returns the default URL, so the else branch runs only when an empty or
          // whitespace value was stored.
          if(!Prefs.getString("userImage","https://files.example/1553536502721.png").isBlank()) {
              Picasso.get().load(Prefs.getString("userImage","https://files.example/1553536502721.png")).into(profileImage)

          }
        else {
              Picasso.get().load("https://files.example/1553536502721.png").into(profileImage)
          }

    // Seeding imageUrl here means a save without a new photo resends the current avatar.
    val uploadedImage=Prefs.getString("userImage","https://files.example/1553536502721.png")
        imageUrl=uploadedImage
        tvModifyEmail.setOnClickListener {

            // The sheet receives the email recorded by preFillData, not the text currently in the
            // email field.
            ModifyEmailPhoneBottomSheet("email", originalEmail).show(supportFragmentManager, "Password")

        }
        tvModifyPhone.setOnClickListener {

            ModifyEmailPhoneBottomSheet("phone", originalPhno).show(supportFragmentManager, "Password")

        }
        btSaveChanges.setOnClickListener {

            // Rejects an empty name or one that starts with a space. For example, " abc" fails
            // while "abc " passes.
            if(fullNameEditText.text.toString().count()==0 || fullNameEditText.text!![0].toString()==" "){

                utils.showSnack("Username should not be blank ", outer)


            }else{


                // The email is optional. A blank field skips validation and the update runs; a
                // non-blank email must pass checkEmailType first.
                if(emailEditText.text.toString().isNotBlank()){
                    if (checkEmailType(emailEditText.text.toString())){
                        profileScroll.visibility= View.GONE
                        pbProfile.visibility= View.VISIBLE
                        callUpdateprofileApi()
                    }else{
                        utils.showSnack("Email format Invalid", outer)

                    }

                }

                else {
                    callUpdateprofileApi()

                }


            }

        }

        editPic.setOnClickListener {
            // When the check fails, a dialog is shown instead of opening the picker screen. On
            // return, onResume is where the "uploaded_image_url" pref gets applied to this screen.
            if (utils.checkPermission()) {
                startActivity(Intent(this, ImgUploadActivity::class.java))
            } else {
                alertDialogHelper.showDialog(this)
            }
        }

        // Every loader emission hides the progress view, whatever value it carries.
        profileViewModel.profileLoader().observe(this, Observer { loading ->
            progress.visibility = View.INVISIBLE
        })
        // Null emissions are ignored. A non-null profile is cached in Hawk under "profile" and
        // rewrites the form fields, replacing the Prefs-based prefill and any unsaved edits.
        profileViewModel.profileData().observe(this, Observer { profileData ->
            if (profileData != null) {
                Hawk.put("profile", profileData)
                progress.visibility = View.GONE
                preFillData(profileData)
            }
        })
        profileViewModel.profileError().observe(this, Observer { error ->
            utils.showError(error!!)
        })

        // Shows the view model's update message, then refetches. The new profile comes back
        // through profileData into preFillData.
        profileViewModel.updatedProfile().observe(this, Observer {

            utils.showSnack(it!!.message, outer)
            profileViewModel.getUserProfile()
        })

    }


    private fun preFillData(user: Profile){
        imageHelper.loadProfileImage(profileImage, user.extras.avatar)
        fullNameEditText.setText(user.name, TextView.BufferType.EDITABLE)
        mob_number.setText(user.phone, TextView.BufferType.EDITABLE)
        originalPhno = user.phone?:""
        originalEmail = user.extras?.email?:""
        cityEditText.setText(user.extras.city, TextView.BufferType.EDITABLE)
        stateEditText.setText(user.extras.state, TextView.BufferType.EDITABLE)
        if(user.email!=null){
            if(user.email.isNotBlank()){
                emailEditText.setText(user.email, TextView.BufferType.EDITABLE)
            }else{
                emailEditText.setText(user.extras.email, TextView.BufferType.EDITABLE)
            }
        }else{
            emailEditText.setText(user.extras.email, TextView.BufferType.EDITABLE)
        }

        addressEditText.setText(user.extras.address, TextView.BufferType.EDITABLE)

            fathersnameEditText.setText(user.extras.fathersName, TextView.BufferType.EDITABLE)

        // The avatar is copied as is. The other optional extras become empty strings when they are
        // null.
        extras.avatar =user.extras.avatar
        extras.parentPhone =user.extras.parentPhone?:""
        extras.city =user.extras.city?:""
        extras.state =user.extras.state?:""

    }

    /**
     * Only request code 1 is handled, and only the first entry of permissions and grantResults is
     * checked. A granted write-storage permission opens the gallery.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                if (permissions[0] == android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {

                    startGallery()
                } else {
                    utils.showMessage("Not granted")
                }
            }
        }
    }


    private fun startGallery() {


        EasyImage.openGallery(this, 0)


    }


    /**
     * Starts the upload through the view model and observes uploadedFile. A non-null result
     * becomes imageUrl and the cached "userImage" pref and is shown in the image view. The server
     * profile is not updated here; the next save sends the URL as the avatar.
     */
    private fun uploadFileToServer(body: MultipartBody.Part) {

        progress.visibility = View.VISIBLE
        profileViewModel.uploadFileToServer(body)
        profileViewModel.uploadedFile().observe(this, Observer {
            if (it != null) {
                imageUrl = it.url
                extras.run {
                    avatar = it.url


                }
                Picasso.get().load(it.url).into(profileImage)
                val map = HashMap<String, Any>()
                map.put("extras", extras)
                Prefs.putString("userImage", imageUrl)



            }
        })
    }


    override fun onResume() {
        super.onResume()
        // Every save attempt writes the "noimage" marker, and blank means no pending upload. Only
        // a real URL is shown and becomes imageUrl, so the next save sends it as the avatar.
        if (Prefs.getString("uploaded_image_url", "") != "noimage") {

            if (!Prefs.getString("uploaded_image_url", "").isBlank()) {
                Picasso.get().load(Prefs.getString("uploaded_image_url", "")).into(profileImage)
                imageUrl = Prefs.getString("uploaded_image_url", "")
            }
        }



    }


    override fun onDestroy() {
        super.onDestroy()
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
        // Called on every destroy, including one caused by a configuration change.
        profileViewModel.disposeElements()

    }

    fun callUpdateprofileApi() {
        // The token pref defaults to a single space, so a missing token still builds a "Bearer"
        // header instead of failing locally.
        var token: String? = "Bearer " + Prefs.getString("token", " ")

        val updateProfile = ReqUpdateProfile()
        // Fully qualified because the imported Extras is the user model type used by the field.
        // This is the request model's own Extras.
        val extrasUpdate =com.talnenia.connect.model.profile.Extras()

        // Every extra comes from the current field text, so a cleared field sends an empty string
        // instead of keeping the server value. The avatar comes from imageUrl.
        extrasUpdate.run {
            avatar=   imageUrl
            state=stateEditText.text.toString()
            city=cityEditText.text.toString()
            email=emailEditText.text.toString()
            address=addressEditText.text.toString()
            fathersName=fathersnameEditText.text.toString()
        }

        updateProfile.run {
            name = fullNameEditText.text.toString()
            extras = extrasUpdate
        }


        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // touch views directly.
        userService.updateUserInfo(token!!, updateProfile).enqueue(object :
            Callback<RespUpdateProfile> {
            override fun onFailure(call: Call<RespUpdateProfile>, t: Throwable) {
                utils.showSnack("Profile update failed", outer)

                // Writing "noimage" after both failure and success clears any pending upload, so
                // onResume stops reapplying it.
                Prefs.putString("uploaded_image_url", "noimage")

                profileScroll.visibility = View.VISIBLE
                pbProfile.visibility = View.GONE

            }

            override fun onResponse(
                call: Call<RespUpdateProfile>,
                response: Response<RespUpdateProfile>
            ) {
                // Only status 200 counts as success; any other response shows a failure message
                // and restores the form.
                if (response.code() == 200) {
                    utils.showSnack("Profile Successfully updated", outer)

                    // Caches the saved values under the keys onCreate reads, so the form reopens
                    // with them before the server fetch finishes.
                    Prefs.putString("uploaded_image_url", "noimage")
                    Prefs.putString("userImage", imageUrl)
                    Prefs.putString("userName", fullNameEditText.text.toString())
                    Prefs.putString("usercity", cityEditText.text.toString())
                    Prefs.putString("userstate", stateEditText.text.toString())
                    Prefs.putString("address", addressEditText.text.toString())
                    Prefs.putString("fathresname", fathersnameEditText.text.toString())
                    Prefs.putString("email", emailEditText.text.toString())

                    profileScroll.visibility = View.VISIBLE
                    pbProfile.visibility = View.GONE

                } else {
                    utils.showSnack("Profile update failed", outer)

                    profileScroll.visibility = View.VISIBLE
                    pbProfile.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Decodes the file with a power-of-two downsample and rewrites the same file as a JPEG. Any
     * exception returns null, including the null-bitmap case when decoding fails.
     */
    fun saveBitmapToFile(file: File): File? {
        try {
            val IMAGE_MAX_SIZE = 75

            // First pass reads only the image bounds
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            options.inSampleSize = 6
            var scale = 1
            var inputStream: FileInputStream? = FileInputStream(file)
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream!!.close()
            // Largest power-of-two sample size that keeps both sides at least IMAGE_MAX_SIZE
            while (options.outWidth / scale / 2 >= IMAGE_MAX_SIZE && options.outHeight / scale / 2 >= IMAGE_MAX_SIZE)
                // For a 1000x800 image, scale goes 1, 2, 4, 8 and stops because 1000/8/2 = 62 is
                // below 75. The decode therefore yields about 125x100.
                scale *= 2

            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            inputStream = FileInputStream(file)
            val selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2)
            inputStream.close()

            // here i override the original image file
            file.createNewFile()
            val outputStream = FileOutputStream(file)

            // At quality 100 the size reduction comes only from inSampleSize, not from JPEG
            // compression.
            selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

            return file
        } catch (e: Exception) {
            return null
        }

    }

    fun checkEmailType(email: String):Boolean {
        var flag: Boolean

        flag = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(email).matches()
        return flag

    }

    /**
     * Builds the same request as callUpdateprofileApi, but reads the father's name from
     * R.id.fatherNameEditText. On a 200 response it caches only the image, name, city and state.
     * Other responses show nothing, and the "noimage" marker is not written.
     */
    fun callImageUpdateApi() {
        var token: String? = "Bearer " + Prefs.getString("token", " ")

        val updateProfile = ReqUpdateProfile()
        val extrasUpdate =com.talnenia.connect.model.profile.Extras()

        extrasUpdate.run {
            avatar=imageUrl
            state=stateEditText.text.toString()
            city=cityEditText.text.toString()
            email=emailEditText.text.toString()
            address= addressEditText.text.toString()
            fathersName = findViewById<EditText>(R.id.fatherNameEditText).text.toString()

        }

        updateProfile.run {
            name = fullNameEditText.text.toString()
            extras = extrasUpdate
        }

        userService.updateUserInfo(token!!, updateProfile).enqueue(object :
            Callback<RespUpdateProfile> {
            override fun onFailure(call: Call<RespUpdateProfile>, t: Throwable) {
                utils.showSnack("Image upload failed", outer)



            }

            override fun onResponse(
                call: Call<RespUpdateProfile>,
                response: Response<RespUpdateProfile>
            ) {
                if (response.code() == 200) {
                    utils.showSnack("Image Successfully uploaded", outer)
                    Prefs.putString("userImage", imageUrl)
                    Prefs.putString("userName", fullNameEditText.text.toString())
                    Prefs.putString("usercity", cityEditText.text.toString())
                    Prefs.putString("userstate", stateEditText.text.toString())
                    profileScroll.visibility = View.VISIBLE
                    pbProfile.visibility = View.GONE
                }

            }
        })
    }



    /**
     * Any DismissEvent posted while the activity is started reloads the profile, which refills the
     * form through the profileData observer.
     */
    @Subscribe
    fun onDismissEvent(event: DismissEvent) {
        profileViewModel.getUserProfile()
    }



    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events arrive only while the activity
        // is started, and the bus does not hold a stopped activity.
        EventBus.getDefault().register(this)
    }



    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)

    }

}
