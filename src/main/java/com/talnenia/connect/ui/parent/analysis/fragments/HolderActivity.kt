/*
 * Opens a single question for review. It reads a QuestionS passed in the intent, shows its
 * response time in seconds, and fills R.id.container with a review fragment chosen by the
 * question's type. Passage questions hide the duration label. The back button behaves the same way
 * as the system back action.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.connect.talnenia.R
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.utils.ToolbarHelper
import kotlinx.android.synthetic.main.activity_holder.*
import org.koin.android.ext.android.inject

class HolderActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holder)

        // The caller must put a QuestionS under the key "que". If it is absent, casting null to
        // this non-null type throws and the screen fails to open.
        val que = intent.getSerializableExtra("que") as QuestionS


        // Each branch below commits this transaction itself. A questionType other than the four
        // handled strings leaves it uncommitted, and the container stays empty.
        val ftTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()



        duration_text.text = "${que.responseTime} sec"

        if(que.questionType == "Passage")
        {
            duration_text.visibility = View.GONE
        }

        btBack.setOnClickListener { super.onBackPressed() }

        /***Layouts for the main container**/
        when (que.questionType) {
            "Numeric" -> {
                val qf = QuestionNUMERICReviewFragment.newInstance(que, 1, false)
                ftTransaction.replace(R.id.container, qf)
                ftTransaction.commit()
            }

            "MCQ" -> {
                val qf = QuestionMCQReviewFragment.newInstance(que, 1, false)
                ftTransaction.replace(R.id.container, qf)
                ftTransaction.commit()
            }

            "SCQ" -> {
                // SCQ reuses the MCQ review fragment with the same arguments as MCQ.
                val qf = QuestionMCQReviewFragment.newInstance(que, 1, false)
                ftTransaction.replace(R.id.container, qf)
                ftTransaction.commit()
            }

            "Passage" -> {

                val qf = QuestionPASSAGEReviewFragment.newInstance(que, 1, false)
                ftTransaction.replace(R.id.container, qf)
                ftTransaction.commit()
            }


        }


    }


}
