/*
 * Shows live progress of one quiz by listening to the reference returned by
 * FirebaseHelper.getRef() and reading the quizLiveStats node for the quiz id passed in the intent.
 * Every data change rebuilds a StudentLive list and passes it to setPager and setProgressPercent.
 * setPager installs a fresh LiveTrackPager with Web and Mobile tabs, and setProgressPercent shows
 * the share of students who have finished. The listener is kept in postListner so onDestroy can
 * detach that same object. A spinner and an empty-state layout are switched on and off around each
 * update.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.admin.views.quiz.adapter.LiveTrackPager
import com.talnenia.connect.utils.FirebaseHelper
import java.math.RoundingMode
import java.text.DecimalFormat

class QuizLiveTrackActivity : AppCompatActivity() {

    /**
     * Holds the listener between onCreate and onDestroy; it is null before it is attached and
     * after it is removed.
     */
    var postListner: ValueEventListener? = null
    var quizId: String = ""

    var liveTrackPager: LiveTrackPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_live_track)

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Live Track"

        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { super.onBackPressed() }

        // The quizId extra must be present; it selects the child under quizLiveStats that is read
        // on every update.
        quizId = intent.getStringExtra("quizId")!!

        postListner = object : ValueEventListener{
            override fun onCancelled(databaseError: DatabaseError) {
                Log.i("failed","failed to fetch from db")
            }

            @SuppressLint("SuspiciousIndentation")
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                findViewById<ProgressBar>(R.id.pbLiveTrack).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llnoLiveTrack).visibility = View.GONE

                Log.i("sugch","jdbc")

                // The listener receives a snapshot of the whole reference, so any change there
                // re-runs this parse; when this quiz has no live-stats node, the empty-state
                // layout is shown instead.
                if (dataSnapshot.child("quizLiveStats").child(quizId).exists()){

                    val studentList: MutableList<StudentLive> = ArrayList()

                    for (ds in dataSnapshot.child("quizLiveStats").child(quizId).children) {
                        val studentData = StudentLive()

                        // Each student's fields sit under its child "0", and finished, name and
                        // type are all read from there.
                        studentData.finished = ds.child("0").child("finished").value as Boolean
                        studentData.name = ds.child("0").child("name").value as String
                        studentData.type = ds.child("0").child("type").value as String

                        studentList.add(studentData)
                    }

                    // Both calls get the same list built from this snapshot.
                    setPager(studentList)
                    setProgressPercent(studentList)
                }
                else {
                    findViewById<ProgressBar>(R.id.pbLiveTrack).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llnoLiveTrack).visibility = View.VISIBLE
                }
            }
        }
        val ref = FirebaseHelper.getRef()
        ref.addValueEventListener(postListner!!)

    }

    override fun onDestroy() {
        // Removal uses the stored listener object, and clearing the field afterwards stops a
        // second call from repeating it.
        postListner?.let { FirebaseHelper.getRef().removeEventListener(it) }
        postListner = null
        super.onDestroy()
    }

    fun setPager(list:List<StudentLive>){
        findViewById<ProgressBar>(R.id.pbLiveTrack).visibility = View.GONE

        if (list.isEmpty())
            findViewById<LinearLayout>(R.id.llnoLiveTrack).visibility = View.VISIBLE
        else
            findViewById<LinearLayout>(R.id.llnoLiveTrack).visibility = View.GONE

        // A new adapter and a new TabLayoutMediator are created on every update, replacing the
        // previous pages.
        liveTrackPager = LiveTrackPager(this, list)
        findViewById<ViewPager2>(R.id.liveTrackViewPager).adapter = liveTrackPager

        TabLayoutMediator(findViewById(R.id.liveTrackTab), findViewById(R.id.liveTrackViewPager)) { tab, position ->
            when (position) {
                // Only positions 0 and 1 get labels; any further page from the adapter would have
                // an unlabeled tab.
                0 -> tab.text = "Web"
                1 -> tab.text = "Mobile"
            }
        }.attach()

    }

    /**
     * Both ints are converted first so the quotient keeps its fraction: 1 and 3 give 0.333… rather
     * than 0.
     */
    private fun fDiv(a: Int, b: Int): Double {
        val float1 = a.toDouble()
        val float2 = b.toDouble()
        return float1/float2
    }

    private fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##")
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    fun setProgressPercent(list:List<StudentLive>){
        var finishCount = 0
        list.forEach{
            if (it.finished!!){
                finishCount += 1
            }
        }
        // Example: 3 finished out of 4 gives 0.75 * 100 = 75.0, shown as "75.0%" and as progress
        // 75. The value is not rounded, so 1 of 3 is shown with all of its decimals.
        val prgPercent = fDiv(finishCount,list.size)*100
        findViewById<TextView>(R.id.tvProgressPercent).text = "$prgPercent%"
        findViewById<TextView>(R.id.tvProgressDetail).text = "$prgPercent % students have completed the quiz"
        // toInt truncates, so 66.66… sets the bar to 66.
        findViewById<RoundedHorizontalProgressBar>(R.id.progress_bar_1).progress = prgPercent.toInt()
    }

}
