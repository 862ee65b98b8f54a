/*
 * Displays another user's profile, chosen by the "uid" extra of the launching Intent. onCreate
 * stores that id and calls getOtherUsers, which sends it with the stored organization and bearer
 * token. The callback fills the shared profile layout with avatar, name, follower, following,
 * batch, doubt, practice and challenge counts. A failed call is only logged.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.otheruser.ReqOtherUser
import com.talnenia.connect.model.otheruser.RespOtherUser
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import kotlinx.android.synthetic.main.activity_other_users_profile.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtherUsersProfileActivity : AppCompatActivity() {
    /**
     * Set once in onCreate before the request; getOtherUsers reads it when building the request
     * body.
     */
    var uid = ""
    val userService = ApiUtils.userService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_users_profile)
        // Launching without a "uid" string extra throws here, so every caller must supply it.
        uid = intent.getStringExtra("uid")!!
        // The heading is cleared because the shared layout is also titled by the own-stats screen.
        tvToolbarHeading.text = ""
        btToolbarBack.setOnClickListener {
            onBackPressed()
        }
        getOtherUsers()
    }

    fun getOtherUsers() {


        var auth = "Bearer " + Prefs.getString("token", " ")
        var reqOtherUser = ReqOtherUser()
        reqOtherUser.orgId = Prefs.getString("my_organization", "")
        reqOtherUser.userId = uid
        userService.fetchOtherUserData(auth, reqOtherUser).enqueue(object : Callback<RespOtherUser> {
            // On failure the views keep their layout defaults.
            override fun onFailure(call: Call<RespOtherUser>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespOtherUser>, response: Response<RespOtherUser>) {
                // Only status 200 is handled; other responses leave the screen unchanged.
                if (response.code() == 200) {
                    var profileData = response.body()
                    // A null body or personalData throws here before any view is set; a blank
                    // avatar keeps the layout's image.
                    if (!profileData!!.personalData!!.avatar.isNullOrBlank()) {
                        Picasso.get().load(profileData.personalData!!.avatar).into(profileDp)
                    }
                    if (profileData!!.personalData!!.name != null) {
                        tvUserName.text = profileData!!.personalData!!.name
                    }
                    // Followers are read from the response root, whereas following comes from
                    // personalData.
                    if (profileData!!.followers != null) {
                        tvFollowersCnt.text = profileData!!.followers.toString()
                    }
                    if (profileData!!.personalData!!.following != null) {
                        tvFollowingCnt.text = profileData!!.personalData!!.following.toString()
                    }
                    if (profileData!!.batches != null) {
                        // The batch count goes into the course counter, which the own-stats screen
                        // hides.
                        tvCourseCnt.text = profileData!!.batches.toString()
                    }
                    // Unlike the own-stats screen, doubts is asserted non-null, so a missing
                    // doubts block throws here.
                    if (profileData!!.doubts!!.asked != null) {
                        tvAsked.text = profileData!!.doubts!!.asked.toString()
                    }
                    if (profileData!!.doubts!!.answered != null) {
                        tvAnswered.text = profileData!!.doubts!!.answered.toString()
                    }
                    if (profileData!!.practice!!.practiceAttempted != null) {
                        tvAttempts.text = profileData!!.practice!!.practiceAttempted.toString()
                    }
                    if (profileData!!.practice!!.noOfquestions != null) {
                        tvQuestion.text = profileData!!.practice!!.noOfquestions.toString()
                    }
                    if (profileData.challengeData!!.challengeCreated != null) {
                        tvCreated.text = profileData.challengeData!!.challengeCreated.toString()
                    }
                    if (profileData.challengeData!!.accepted != null) {
                        tvAccepted.text = profileData.challengeData!!.accepted.toString()
                    }
                }
            }
        })
    }
}
