/*
 * Shows each chapter of one subject's RespChapter as a row with its name, a letter bubble and
 * three image buttons. Every button first posts a LoadingPracticeEvent on the default EventBus,
 * then acts: concepts calls the ChapterSelectListner with the row position, done opens
 * PracticeActivity with a Bundle, and challenge stores the chapter in Prefs before starting
 * ChallengeCreatorActivity.
 */
package com.talnenia.connect.ui.parent.practice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.chapter.RespChapter
import com.talnenia.connect.ui.parent.practice.challenege.ChallengeCreatorActivity
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LoadingPracticeEvent

import org.greenrobot.eventbus.EventBus

class PracticeDetailsAdapter(
    val context: Context?, val respChapter: RespChapter, val utils: Utils, private val mListner: ChapterSelectListner) :
    RecyclerView.Adapter<PracticeDetailsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val v = inflater
            .inflate(R.layout.adapter_practice_details, parent, false)
        return ViewHolder(v)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChapterName = itemView.findViewById(R.id.Doubts_1) as TextView
        val btViewConcepts = itemView.findViewById(R.id.btViewConcepts) as ImageView
        val btDone = itemView.findViewById(R.id.btDone) as ImageView
        val subtopic_bubble = itemView.findViewById(R.id.subtopic_bubble) as TextView
        val btChallenge = itemView.findViewById(R.id.btChallenge) as ImageView

    }

    override fun getItemCount(): Int {
        // Gives zero rows when subjectData or its chapter list is null, so binding's forced
        // unwraps run only when both exist.
        return respChapter.subjectData?.chapters?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding expects each chapter entry and its name to be non-null.
        holder.tvChapterName.text = respChapter.subjectData!!.chapters!![position]!!.name
        // The bubble shows the first letter of the chapter name
        holder.subtopic_bubble.text =  respChapter.subjectData!!.chapters!![position]!!.name!!.take(1)
        holder.btViewConcepts.setOnClickListener {
            EventBus.getDefault().post(LoadingPracticeEvent())
            // The listener gets the position captured when the row was bound, not a chapter id.
            mListner.click(position)
        }
        holder.btDone.setOnClickListener {
            EventBus.getDefault().post(LoadingPracticeEvent())
            var bundle = Bundle()
            // PracticeActivity gets the chapter's _id under practice_topic_id and the fixed type
            // Chapter, launched through Utils with the adapter's context.
            bundle.putString("practice_topic_id", respChapter.subjectData!!.chapters!![position]!!._id)
            bundle.putString("practice_type", "Chapter")
            context?.let { it1 -> utils.startNewActivity(it1, bundle, PracticeActivity::class.java) }
        }
        holder.btChallenge.setOnClickListener {
            EventBus.getDefault().post(LoadingPracticeEvent())
            // The chapter id and type go through shared preferences, since the Intent below
            // carries no extras.
            Prefs.putString("chapter_id", respChapter.subjectData!!.chapters!![position]!!._id)
            Prefs.putString("chtype", "Chapter")
            val intent = Intent(
                context,
                ChallengeCreatorActivity::class.java
            )
            context!!.startActivity(intent)
        }

    }
}
