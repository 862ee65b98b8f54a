/*
 * Shows a webinar fetched by the "course id" extra: its title, its date and its speaker list,
 * followed by either a join button or an enrol button. The "isPrivate" extra picks which
 * repository call fetches it, and both calls take the id and the organisation stored in Prefs.
 * show() runs on the main thread with the answer. Joining starts MeetingActivity with the meeting
 * id, and enrolling adds the webinar's id to the cart.
 */
package com.talnenia.marketplace.ui.privatestore.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.splitcompat.SplitCompat
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.repository.MarketPlaceRepository
import com.talnenia.connect.model.marketplace.ReqAddToCart
import com.talnenia.connect.model.marketplace.RespWebinarDetails
import com.talnenia.connect.utils.Constants
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.cart.openCartOnAdd
import com.talnenia.marketplace.ui.cart.viewmodel.CartViewModel
import com.talnenia.marketplace.ui.jitsi.MeetingActivity
import com.talnenia.marketplace.ui.privatestore.adapter.WebinarSpeakerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

/**
 * A webinar ("course id"): topic, date and speakers. Those enrolled join it (MeetingActivity);
 * others enrol through the cart. "isPrivate" marks a purchased webinar opened from My Courses.
 */
class WebinarDetailsActivity : AppCompatActivity() {

    private val marketPlaceRepository: MarketPlaceRepository by inject()
    private val cartViewModel: CartViewModel by inject()
    /**
     * This is the single details request, disposed in onDestroy so that a late answer never
     * reaches show().
     */
    private var details: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFeature()
        setContentView(R.layout.activity_webinar_details)
        val toolbar = findViewById<View>(R.id.toolbar_private_details)
        toolbar.findViewById<TextView>(R.id.tvMarketPlaceToolbarHeading).text = getString(R.string.webinar)
        toolbar.findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }
        openCartOnAdd(cartViewModel)
        val id = intent.getStringExtra("course id") ?: ""
        val orgId = Prefs.getString(Constants.MY_ORGANIZATION, "")
        // When isPrivate is true the screen uses fetchWebinarDetails, and otherwise
        // fetchPublicWebinarDetails. A missing id is sent as "".
        val call = if (intent.getBooleanExtra("isPrivate", false)) marketPlaceRepository.fetchWebinarDetails(id, orgId)
        else marketPlaceRepository.fetchPublicWebinarDetails(id, orgId)
        // There is no progress view here. On failure only the message is toasted, and no view is
        // filled.
        details = call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: RespWebinarDetails -> show(it.data) }, { it: Throwable ->
                Toast.makeText(this, it.localizedMessage, Toast.LENGTH_SHORT).show()
            })
    }

    private fun show(webinar: RespWebinarDetails.Data?) {
        findViewById<TextView>(R.id.tvTopic).text = webinar?.title
        findViewById<TextView>(R.id.tvDate).text = webinar?.date
        // A null webinar, null extras or a null speaker list all become an empty list. That shows
        // tvNoSpeaker and still gives the adapter an empty list.
        val speakers = webinar?.extras?.speakers.orEmpty()
        findViewById<View>(R.id.tvNoSpeaker).visibility = if (speakers.isEmpty()) View.VISIBLE else View.GONE
        val list = findViewById<RecyclerView>(R.id.rvSpeakers)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = WebinarSpeakerAdapter(speakers, this)
        val join = findViewById<Button>(R.id.btnJoin)
        val enroll = findViewById<Button>(R.id.btnEnroll)
        // Only enrolled == true shows Join, and null or false falls to the enrol branch. Exactly
        // one of the two buttons is visible.
        if (webinar?.enrolled == true) {
            join.visibility = View.VISIBLE
            enroll.visibility = View.GONE
            // The user name comes from the "userName" pref, or "Student" when it is unset.
            // meetingId is passed exactly as the webinar holds it.
            join.setOnClickListener {
                startActivity(Intent(this, MeetingActivity::class.java)
                    .putExtra("meetingId", webinar.meetingId)
                    .putExtra("userName", Prefs.getString("userName", "Student")))
            }
        } else {
            join.visibility = View.GONE
            enroll.visibility = View.VISIBLE
            // A null _id makes the tap do nothing.
            enroll.setOnClickListener { webinar?._id?.let { cartViewModel.addTOCart(ReqAddToCart(it)) } }
        }
    }

    override fun onDestroy() {
        details?.dispose()
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // This runs after super so the activity can use the code and resources of its on-demand
        // feature module.
        SplitCompat.install(this)
    }
}
