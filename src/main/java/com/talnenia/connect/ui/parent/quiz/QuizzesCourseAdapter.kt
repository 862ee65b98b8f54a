/*
 * Shows course batches as cards, drawing the batch whose name equals batchName with white text on
 * an accent card and every other batch with themed text on a white card. onBindViewHolder picks
 * one of the two ViewHolder bind paths per row, and each bind sets the text, the colours and a
 * click listener that passes that row's Batche to onClick. Clicking a row does not move the
 * highlight by itself. update saves the chosen batch's name and id in Prefs, replaces batchName
 * and redraws all rows so the highlight follows.
 */
package com.talnenia.connect.ui.parent.quiz

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.user.Batche

import kotlinx.android.extensions.LayoutContainer

/**
 * The lint check is silenced because update redraws every row; one change of selection alters at
 * least two rows, the old one and the new one.
 */
@SuppressLint("NotifyDataSetChanged")
class QuizzesCourseAdapter(
    private val repositories: List<Batche>,
    private val context: Context,
    private var batchName: String,
    private val onClick: (Batche) -> Unit
) : RecyclerView.Adapter<QuizzesCourseAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_batches, parent, false)
        return ViewHolder(inflatedView, onClick)
    }

    override fun getItemCount() = repositories.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The currently selected course is drawn highlighted
        if (repositories[position].name.contentEquals(batchName)) {
            // The name match is exact and case-sensitive. If several batches share the selected
            // name, all of them are highlighted.
            holder.bindDataWithColor(repositories[position], context)
        } else {
            // Both bind paths set the text colour and the card colour. A recycled view therefore
            // never keeps the other state's styling.
            holder.bindData(context,repositories[position])
        }
    }

    class ViewHolder(override val containerView: View, private val onClick: (Batche) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(context: Context,repository: Batche) {
            // A batch with an empty name is shown as "Batch 1". The highlight test in
            // onBindViewHolder still uses the raw, empty name.
            containerView.findViewById<RegularTextView>(R.id.batch_name).setText(repository.name.ifEmpty {
                "Batch 1"
            })
            changeLayoutWhite(context, containerView.findViewById<TextView>(R.id.batch_name),
                containerView.findViewById<View>(R.id.mainBackground) as CardView)

            // The listener is replaced on every bind so that it captures the batch now shown, not
            // the batch a recycled view held before.
            containerView.setOnClickListener { onClick(repository) }
        }

        fun bindDataWithColor(repository: Batche, context: Context) {
            containerView.findViewById<RegularTextView>(R.id.batch_name).setText(repository.name.ifEmpty {
                "Batch 1"
            })
            changeLayout(context, containerView.findViewById<TextView>(R.id.batch_name),
                containerView.findViewById<View>(R.id.mainBackground) as CardView)

            containerView.setOnClickListener { onClick(repository) }
        }
        private fun changeLayout(context: Context, batchName: TextView, cardView: CardView) {
            batchName.setTextColor(Color.WHITE)
            cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.colorAccentDarkThem))
        }

        private fun changeLayoutWhite(context: Context, batchName: TextView, cardView: CardView) {
            batchName.setTextColor(ContextCompat.getColor(context,R.color.textColor))
            cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.white))
        }
    }


    /**
     * The batch is stored under "quiz_course_name" and "quiz_course_id" before the redraw, so the
     * choice is persisted even though the adapter holds it only in memory.
     */
    fun update(batchName: Batche){
        Prefs.putString("quiz_course_name",batchName.name)
        Prefs.putString("quiz_course_id",batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()
    }
}
