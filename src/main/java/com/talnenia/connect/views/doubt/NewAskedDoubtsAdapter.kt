/*
 * Binds each Doubt to a row through ViewHolder.bind and attaches two click targets per row, the
 * picture and the whole row. Listeners are set in onBindViewHolder using the doubt captured for
 * that position, so a recycled row always opens the doubt it currently shows.
 */
package com.talnenia.connect.views.doubt

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.ui.parent.doubts.answerdoubt.AnswerDoubtActivity
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity

/** The browsed doubts: a row opens the doubt with its answers, its picture opens full screen. */
class NewAskedDoubtsAdapter(val context: Context, val list: List<Doubt>) :
    RecyclerView.Adapter<NewAskedDoubtsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_doubt_item, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val doubt = list[position]
        holder.bind(doubt)
        holder.imgDoubt.setOnClickListener {
            // The picture's address goes to BigImageActivity under the "imgurl" extra.
            context.startActivity(Intent(context, BigImageActivity::class.java).putExtra("imgurl", doubt.image))
        }
        holder.itemView.setOnClickListener {
            // The doubt's id is passed under the extra key "VENUE_NAME", so that key has to match
            // what the answer screen reads.
            context.startActivity(Intent(context, AnswerDoubtActivity::class.java).putExtra("VENUE_NAME", doubt.id))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvDoubtTitle)
        val tvDesc: TextView = itemView.findViewById(R.id.tvDoubtDesc)
        val tvSubject: TextView = itemView.findViewById(R.id.tvDoubtSubject)
        val tvAnswers: TextView = itemView.findViewById(R.id.tvDoubtAnswers)
        val imgDoubt: ImageView = itemView.findViewById(R.id.imgDoubt)

        fun bind(doubt: Doubt) {
            tvTitle.text = doubt.title
            tvDesc.text = doubt.description
            // Null and blank names are dropped: subject "Physics" with chapter "" gives "Physics",
            // and both present gives "Physics · Optics".
            tvSubject.text = listOfNotNull(doubt.subjectName, doubt.chapterName).filter { it.isNotBlank() }.joinToString(" · ")
            // Only exactly 1 gets the singular, so 0 shows "0 answers".
            tvAnswers.text = if (doubt.answers == 1) "1 answer" else "${doubt.answers} answers"
            // Visibility is set in both branches because rows are recycled. Without the VISIBLE
            // branch, a row reused from a doubt with no image would stay hidden.
            if (doubt.image.isNullOrBlank()) {
                imgDoubt.visibility = View.GONE
            } else {
                imgDoubt.visibility = View.VISIBLE
                Picasso.get().load(doubt.image).into(imgDoubt)
            }
        }
    }
}
