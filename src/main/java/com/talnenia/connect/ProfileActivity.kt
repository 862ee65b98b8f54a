/*
 * Shows the signed-in user's profile and links to the edit, search, following and followers
 * screens. onCreate only wires the buttons. Each onStart sends a profile request with the stored
 * token and organization id, and the async callback fills the counters. Only a 200 response with
 * personal data changes the screen. In every other case the views keep their current text. The
 * photo URL comes from Prefs, not from the response.
 */
package com.talnenia.connect

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.profile.EditProfileActivity
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.follow.FindFollowers
import com.talnenia.connect.views.follow.MyFollowersActivity
import com.talnenia.connect.views.follow.MyFollowingActivity
import kotlinx.android.synthetic.main.activity_profile.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileActivity : AppCompatActivity() {
    /**
     * Built through ApiUtils when the activity is constructed, not injected by Koin like the
     * fields below.
     */
    val userService: UserService = ApiUtils.getUserService()

    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        btBack.setOnClickListener { super.onBackPressed() }
        btEdit.setOnClickListener { utils.startNewActivity(this, null, EditProfileActivity::class.java) }
        btSearch.setOnClickListener { utils.startNewActivity(this, null, FindFollowers::class.java) }
        btFollowing.setOnClickListener { utils.startNewActivity(this, null, MyFollowingActivity::class.java) }
        btFollowers.setOnClickListener { utils.startNewActivity(this, null, MyFollowersActivity::class.java) }
    }

    override fun onStart() {
        super.onStart()

        // Fetching in onStart rather than onCreate reloads the counts after returning from edit or
        // follow screens.
        callFetchProfileApi()
    }

    fun callFetchProfileApi(){
        lateinit var fetchProfileCall: Call<RespFetchprofile>
        val reqFetchProfile = ReqFetchProfile()
        // The stored token is sent as an "Authorization"-style bearer value, e.g. a stored "abc"
        // becomes "Bearer abc".
        val token = "Bearer " + Prefs.getString("token", " ")
        reqFetchProfile.orgId = Prefs.getString("my_organization", "")

        fetchProfileCall = userService.fetchProfileDetails(token,reqFetchProfile)

        // enqueue returns at once. Retrofit on Android calls back on the main thread, so the views
        // below are updated directly.
        fetchProfileCall.enqueue(object : Callback<RespFetchprofile> {
            override fun onResponse(call: Call<RespFetchprofile>, response: Response<RespFetchprofile>) {
                // Exactly 200 is needed, so other success codes such as 201 leave the screen
                // unchanged.
                if (response.code() == 200) {
                    val getProfileDetails = response.body()!!


                    // Every update, including the doubts, practice, challenge and photo ones, sits
                    // inside this check. If personalData is missing, nothing on screen changes.
                    if (getProfileDetails.personalData != null) {

                        // Each field is checked on its own, so one null value leaves only its own
                        // view with its previous text.
                        if(getProfileDetails.personalData!!.name != null)
                        {
                            tvName.text = getProfileDetails.personalData!!.name
                        }

                        if(getProfileDetails.personalData!!.follow != null)
                        tvFollowersCount.text = getProfileDetails.personalData!!.follow.toString()

                        if (getProfileDetails.personalData!!.following != null)
                        tvFollowingCount.text = getProfileDetails.personalData!!.following.toString()

                        // The safe call turns a missing doubts section into null, which skips the
                        // update.
                        if(getProfileDetails.doubts?.asked!= null)
                        tvDoubtsAsked.text = getProfileDetails.doubts?.asked.toString()

                        // A missing doubts, practice or challengeData section keeps its counters'
                        // existing text too.
                        if(getProfileDetails.doubts?.answered != null)
                        tvDoubtsAnswered.text = getProfileDetails.doubts?.answered.toString()

                        if(getProfileDetails.practice?.practiceAttempted!= null)
                        tvPracticeAttempts.text = getProfileDetails.practice?.practiceAttempted.toString()

                        if (getProfileDetails.practice?.noOfquestions!= null)
                        tvPracticeQuestions.text = getProfileDetails.practice?.noOfquestions.toString()

                        if(getProfileDetails.challengeData?.challengeCreated!= null)
                        tvChallengesCreated.text = getProfileDetails.challengeData?.challengeCreated.toString()

                        if (getProfileDetails.challengeData?.accepted!= null)
                        tvChallengesAccepted.text = getProfileDetails.challengeData?.accepted.toString()

                        // Falls back to the fixed default image when no "userImage" has been
                        // saved.
                        val userImageUrl = Prefs.getString("userImage", "https://files.app.example/1553536502721.png")


                        // A saved but blank value, e.g. "", also loads the default image instead
                        // of an empty URL.
                        if (userImageUrl.isNullOrBlank()) {
                            Picasso.get()
                                .load("https://files.app.example/1553536502721.png")
                                .into(imgProfilePhoto)
                        } else {
                            Picasso.get()
                                .load(Prefs.getString("userImage", "https://files.app.example/1553536502721.png"))
                                .into(imgProfilePhoto)
                        }

                        // subscriptions is assigned as text directly, unlike the numeric counters
                        // above, which are converted with toString.
                        if(getProfileDetails.personalData!!.subscriptions!= null)
                        tvCourseCount.text = getProfileDetails.personalData!!.subscriptions

                    }
                }
            }

            override fun onFailure(call: Call<RespFetchprofile>, t: Throwable) {

            }
        })
    }


}
