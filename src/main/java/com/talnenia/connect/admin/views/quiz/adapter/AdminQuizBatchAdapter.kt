/*
 * Lists quiz batches for an admin, one row per ResQuizByBatchItem, showing the batch name and the
 * name, start and end times of that batch's first quiz. Tapping a row opens or closes a details
 * section and swaps the arrow icon. The edit action opens EditQuizActivity with the quiz and batch
 * ids as extras. The unpublish action is not handled here; it goes back to the hosting screen
 * through QuizUnpublishListener.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.Quizze
import com.talnenia.connect.admin.model.quiz.ResQuizByBatchItem
import com.talnenia.connect.admin.views.quiz.activity.EditQuizActivity
import com.talnenia.connect.utils.TimeUtility

class AdminQuizBatchAdapter(
    val context: Context,
    val quizList: List<ResQuizByBatchItem>,
    val unpublishListener: QuizUnpublishListener
) : RecyclerView.Adapter<AdminQuizBatchAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_admin_edit_quiz, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every field below reads only the first entry of quizzes. Each item must therefore hold
        // at least one quiz, or the index lookup throws.
        val quizItem = quizList[position]
        holder.batchName.text = quizItem.batchName
        holder.quizName.text = quizItem.quizzes[0].quizId.name
        holder.quizEndTime.text =
            "Ends on ${TimeUtility.getLocalFromUTC(quizItem.quizzes[0].scheduleEnd)}"
        // The visibility of the details section is the only toggle state. A visible section
        // collapses and shows ic_expand. Any other state expands it and shows ic_dropdown.
        holder.layoutView.setOnClickListener {
            if (holder.expandedView.visibility == View.VISIBLE) {
                holder.expandedView.visibility = View.GONE
                holder.dropArrow.setImageDrawable(context.getDrawable(R.drawable.ic_expand))
            } else {
                holder.expandedView.visibility = View.VISIBLE
                holder.dropArrow.setImageDrawable(context.getDrawable(R.drawable.ic_dropdown))
            }
        }
        holder.startTime.text =
            "Started on : ${TimeUtility.getLocalFromUTC(quizItem.quizzes[0].scheduleStart)}"
        holder.editQiuz.setOnClickListener {
            // The extras "quiz id" and "Batch_id" are plain string keys, and the receiving screen
            // has to look them up with exactly this spelling.
            val intent = Intent(context, EditQuizActivity::class.java)
            intent.putExtra("quiz id", quizItem.quizzes[0].quizId.id)
            intent.putExtra("Batch_id", quizItem.batchId)
            context.startActivity(intent)
        }
        holder.unpublishQuiz.setOnClickListener {
            // The adapter does not remove or change the row. The listener gets the quiz id and the
            // batch id and decides what happens next.
            unpublishListener.onQuizUnpublish(quizItem.quizzes[0].quizId.id, quizItem.batchId)
        }
    }

    override fun getItemCount(): Int {
        return quizList.size
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val batchName: TextView = v.findViewById(R.id.tvBatchQuizTitle)
        val quizName: TextView = v.findViewById(R.id.tvBatchQuizName)
        val quizEndTime: TextView = v.findViewById(R.id.tvQuizTime)
        val startTime: TextView = v.findViewById(R.id.tvQuizBatchEndDtae)
        val dropArrow: ImageView = v.findViewById(R.id.imgDropQuizBatch)
        val editQiuz: TextView = v.findViewById(R.id.tvEditQuizBatch)
        val unpublishQuiz: TextView = v.findViewById(R.id.tvUnPublishQuizBatch)
        val expandedView: LinearLayout = v.findViewById(R.id.llExapndedBatchQuizdet)
        val layoutView: ConstraintLayout = v.findViewById(R.id.cl_editQuizBatch)
    }

    /**
     * The screen that owns the list implements this interface so it can act on an unpublish tap.
     */
    interface QuizUnpublishListener {
        fun onQuizUnpublish(quizId: String, batchId: String)
    }
}
