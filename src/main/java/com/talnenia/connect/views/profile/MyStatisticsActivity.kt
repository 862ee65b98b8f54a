/*
 * Shows the signed-in user's own statistics on the profile layout that is also used for other
 * users. onCreate sets the layout and toolbar, then starts one asynchronous profile request built
 * from the token and organization stored in Prefs. Its callback copies personal, doubt, practice
 * and challenge counts into the views and loads the avatar kept in Prefs. Failures do nothing, and
 * non-200 responses leave the layout's defaults in place.
 */
package com.talnenia.connect.views.profile

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_other_users_profile.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyStatisticsActivity : AppCompatActivity() {

    private val utils: Utils by inject()
    val userService = ApiUtils.userService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view references used below (tvUserName, llBatch, profileDp and the rest)
        // resolve against this shared layout, so it must be set before any of them is touched.
        setContentView(R.layout.activity_other_users_profile)
        tvToolbarHeading.text = "My Stats"
        btToolbarBack.setOnClickListener {
            onBackPressed()
        }
        // The request starts only after the layout is set, because its callback writes straight
        // into the synthetic views.
        callFetchProfileApi()
    }

    fun callFetchProfileApi() {

        var reqFetchProfile = ReqFetchProfile()
        // The header is the fixed prefix plus the stored token; when no token is saved, the
        // default is a single space.
        var auth = "Bearer " + Prefs.getString("token", " ")
        reqFetchProfile.orgId = Prefs.getString("my_organization", "")
        userService.fetchProfileDetails(auth, reqFetchProfile).enqueue(object : Callback<RespFetchprofile> {
            override fun onFailure(call: Call<RespFetchprofile>, t: Throwable) {
            }

            override fun onResponse(call: Call<RespFetchprofile>, response: Response<RespFetchprofile>) {
                // Only an exact 200 fills the screen; any other status, including other 2xx codes,
                // is silently ignored.
                if (response.code() == 200) {
                    var profileData = response.body()

                    // A null body, practice or challengeData throws here, because the
                    // non-null assertions run before each field check.
                    if (profileData!!.personalData != null) {
                        // The batch row is hidden on this screen, while the other-user screen
                        // fills its count instead.
                        llBatch.visibility = View.GONE
                        if (profileData!!.personalData!!.name != null) {
                            tvUserName.text = profileData!!.personalData!!.name
                        }
                        if (profileData!!.personalData!!.follow != null) {
                            // Counts are shown through toString, so a follow value of 12 appears
                            // as "12".
                            tvFollowersCnt.text = profileData!!.personalData!!.follow.toString()
                        }
                        if (profileData!!.personalData!!.following != null) {
                            tvFollowingCnt.text = profileData!!.personalData!!.following.toString()
                        }
                        // Doubts are read with safe calls, so a missing doubts block just skips
                        // these two fields.
                        if (profileData!!.doubts?.asked != null) {
                            tvAsked.text = profileData!!.doubts?.asked.toString()
                        }
                        if (profileData!!.doubts?.answered != null) {
                            tvAnswered.text = profileData!!.doubts?.answered.toString()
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
                        // The avatar comes from Prefs, not from the response; a blank stored value
                        // falls back to the fixed default image.
                        if (!Prefs.getString("userImage", "https://files.example/1553536502721.png").isNullOrBlank()) {
                            Picasso.get().load(Prefs.getString("userImage", "https://files.example/1553536502721.png")).into(profileDp)
                        } else
                            Picasso.get().load("https://files.example/1553536502721.png").into(profileDp)
                    }
                }


            }
        })
    }
}
