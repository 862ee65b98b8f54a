package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs

/** A finished attempt's result; for now only its frame, the analysis screens come with their own job. */
class QuizAnalysisActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_analysis)
        findViewById<TextView>(R.id.tvAnalysisAttempt).text = Prefs.getString("attempt_id", "")
    }
}
