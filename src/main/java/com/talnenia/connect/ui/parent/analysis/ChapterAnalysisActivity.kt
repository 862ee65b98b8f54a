/*
 * Fetches chapter results for the saved attempt and organisation and lists them grouped by
 * subject. onCreate starts the request; on code 200 the body replaces resplist and setRv builds
 * the outer list, whose rows each nest a chapter list. Any other code leaves the screen empty, and
 * a failed call only shows a short "failed" toast.
 */
package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.chapteranalysismodel.ReqChapterAnalysis
import com.talnenia.connect.model.chapteranalysismodel.RespChapterAnalysis
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class ChapterAnalysisActivity : AppCompatActivity() {
    /**
     * Holds the subjects shown; the adapter receives whichever list is current when setRv runs.
     */
    public lateinit var resplist:List<RespChapterAnalysis>
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapter_analysis)
        // Set before the request so the property is initialized even if no answer ever comes.
        resplist= ArrayList()
        callChapterAnalysisApi()

        findViewById<TextView>(R.id.tvToolbarHeading).setText("Chapter Analysis")

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

    }

    /**
     * Makes a new vertical layout manager and adapter on each call, so it must run after resplist
     * holds the response.
     */
    fun setRv(){
        findViewById<RecyclerView>(R.id.rv_chapter_analysis_heading).apply {
            this.layoutManager= LinearLayoutManager(this@ChapterAnalysisActivity,RecyclerView.VERTICAL,false)
            this.adapter=ChapterAnalysisHeadingAdapter(this@ChapterAnalysisActivity, resplist)
        }
    }

    fun callChapterAnalysisApi(){
        val str = "Bearer " + Prefs.getString("token", " ")
        val req= ReqChapterAnalysis()
        req.attemptId = Prefs.getString("attempt_id","")
        req.orgId = Prefs.getString("organisation","")
        // Retrofit on Android delivers both callbacks on the main thread, so they may touch views
        // directly.
        userService.getChapterAnalysis(str,req).enqueue(object :Callback<List<RespChapterAnalysis>>{
            override fun onResponse(
                call: Call<List<RespChapterAnalysis>>,
                response: Response<List<RespChapterAnalysis>>
            ) {
                // Only exactly 200 counts; the body is asserted non-null, so a 200 reply without a
                // parsed body throws.
                if (response.code()==200){
                    resplist=response.body()!!
                    setRv()
                }
            }

            override fun onFailure(call: Call<List<RespChapterAnalysis>>, t: Throwable) {
                Toast.makeText(this@ChapterAnalysisActivity,"failed",Toast.LENGTH_SHORT).show()
            }

        })
    }
}
