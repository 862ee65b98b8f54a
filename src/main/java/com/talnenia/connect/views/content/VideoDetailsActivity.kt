/*
 * Loads the sections of one video class, selects the first lecture it finds, lists every section,
 * and plays the selected lecture on demand. Two fields carry state between the handlers. current
 * is set by pick, both from the first lecture and from taps, and quality is changed by the quality
 * dialog. The play button reads both at tap time. If play is pressed before any lecture is
 * selected, current is null and the tap does nothing.
 */
package com.talnenia.connect.views.content

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.liveclasses.LecturesItem
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A video class ("cid"): its sections with their lectures. The first lecture is picked to start
 * with; a tap picks another, the quality sheet picks 360p or 720p, and play opens the picked
 * lecture's source of that quality.
 */
class VideoDetailsActivity : AppCompatActivity() {
    private val userService: UserService = ApiUtils.getUserService()
    /**
     * Stays null until the answer brings at least one lecture or a row is tapped.
     */
    var current: LecturesItem? = null
    /**
     * The label always starts at 360p and only ever becomes 360p or 720p.
     */
    var quality = "360p"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_details)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Videos"
        findViewById<android.view.View>(R.id.btToolbarBack).setOnClickListener { super.onBackPressed() }
        findViewById<TextView>(R.id.tvQuality).text = quality
        findViewById<TextView>(R.id.tvQuality).setOnClickListener {
            // The dialog receives the current label and reports the chosen position back through
            // the callback.
            QualitySelectionDialog(this, quality, object : ChapterSelectListner {
                override fun click(pos: Int) {
                    // Position 2 maps to 720p, and every other position, 0 or 1 for example, maps
                    // to 360p.
                    quality = if (pos == 2) "720p" else "360p"
                    findViewById<TextView>(R.id.tvQuality).text = quality
                }
            }).show(supportFragmentManager, "quality")
        }
        findViewById<android.view.View>(R.id.btPlay).setOnClickListener {
            val lecture = current ?: return@setOnClickListener
            // Takes the first source whose label equals the chosen quality. If sources is null or
            // nothing matches, the lecture's own videoUrl is used: choosing "720p" when only a
            // "360p" source exists falls back to videoUrl.
            val url = lecture.sources?.firstOrNull { it.quality == quality }?.url ?: lecture.videoUrl
            startActivity(Intent(this, FullScreenVideoActivity::class.java).putExtra("videoId", url))
        }
        // The class id comes from the "cid" extra of the starting intent.
        fetchDetails(intent.getStringExtra("cid") ?: "")
    }

    private fun fetchDetails(classId: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchVideoDetails(token, ReqVideoDetails(classId)).enqueue(object : Callback<List<RespVideoDetails>> {
            override fun onResponse(call: Call<List<RespVideoDetails>>, response: Response<List<RespVideoDetails>>) {
                // A null body leaves the screen empty and current unset.
                val sections = response.body() ?: return
                // Skips sections whose lecture list is null or empty and takes the first lecture
                // of the first remaining section. Its name is saved under "firstvideo". If no
                // section has lectures, nothing is selected.
                sections.firstOrNull { !it.lectures.isNullOrEmpty() }?.lectures?.first()?.let {
                    Prefs.putString("firstvideo", it.name ?: "")
                    pick(it)
                }
                val rv = findViewById<RecyclerView>(R.id.rvVideoTitles)
                rv.layoutManager = LinearLayoutManager(this@VideoDetailsActivity)
                rv.adapter = VideoTitleAdapter(this@VideoDetailsActivity, sections, object : VideoListClickListener {
                    override fun click(topicPos: Int, subtopicPos: Int) {
                        // Both indexes refer to the same sections list given to the adapter. The
                        // !! throws if the tapped section's lectures are null.
                        pick(sections[topicPos].lectures!![subtopicPos])
                    }
                })
            }

            override fun onFailure(call: Call<List<RespVideoDetails>>, t: Throwable) {
                // On failure a fixed toast is shown, and the list and selection stay empty.
                android.widget.Toast.makeText(this@VideoDetailsActivity,
                    "Your internet connection seems lost or weak.Please check.", android.widget.Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun pick(lecture: LecturesItem) {
        // pick only updates the state and the title, and playback starts only from the play
        // button.
        current = lecture
        findViewById<TextView>(R.id.tvVideoTitle).text = lecture.name
    }
}
