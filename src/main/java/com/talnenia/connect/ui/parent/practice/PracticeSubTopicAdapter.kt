/*
 * Binds each subtopic in a RespSubTopic to a row showing its name, a one-letter bubble and three
 * buttons. Every button first posts LoadingSubTopicPraticeEvent so the host activity shows its
 * spinner, then leaves the screen. Practice reports the row position back through mListner. View
 * concepts opens ReferenceMaterialActivity with the subtopic id. Challenge passes the subtopic id
 * to ChallengeCreatorActivity through Prefs rather than through intent extras.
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
import com.talnenia.connect.model.practice.subtopic.RespSubTopic
import com.talnenia.connect.ui.parent.practice.challenege.ChallengeCreatorActivity
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LoadingSubTopicPraticeEvent
import org.greenrobot.eventbus.EventBus

class PracticeSubTopicAdapter(
    val context: Context?,
    val respSubTopic: RespSubTopic,
    val utils: Utils,
    private val mListner: ChapterSelectListner,
) : RecyclerView.Adapter<PracticeSubTopicAdapter.ViewHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_practice_subtopic, parent, false))
    }

    override fun getItemCount(): Int {
        // The list is read straight from respSubTopic, so a null subTopics throws here.
        return respSubTopic.subTopics!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = respSubTopic.subTopics!![position]!!.name
        // take(1) keeps the first character, so "Algebra" shows "A" and an empty name shows
        // nothing; a null name throws.
        holder.tvsubtopicbubble.text = respSubTopic.subTopics!![position]!!.name!!.take(1)

        holder.btPacticeSubtopic.setOnClickListener {
            EventBus.getDefault().post(LoadingSubTopicPraticeEvent())
            // position is the value captured when the row was bound; the host uses it to index
            // subTopics.
            mListner.click(position)
        }

        // The key defaults to true, so the button is hidden only when "referencematerial" has been
        // stored as false.
        if (!Prefs.getBoolean("referencematerial", true)) {
            holder.btSubTopicViewConcepts.visibility = View.GONE
        }

        holder.btSubTopicViewConcepts.setOnClickListener {
            EventBus.getDefault().post(LoadingSubTopicPraticeEvent())
            val bundle = Bundle()
            // The "subtopic" key must match the extra that ReferenceMaterialActivity reads.
            bundle.putString("subtopic", respSubTopic.subTopics!![position]!!._id)
            if (context != null) {
                utils.startNewActivity(context, bundle, ReferenceMaterialActivity::class.java)
            }
        }

        holder.btChallenege.setOnClickListener {
            EventBus.getDefault().post(LoadingSubTopicPraticeEvent())
            val subid = respSubTopic.subTopics!![position]!!._id
            // ChallengeCreatorActivity reads "chapter_id" and "chtype" from Prefs. A subtopic id
            // is stored under "chapter_id", and chtype "Subtopic" marks what kind of id it is.
            Prefs.putString("chapter_id", subid)

            Prefs.putString("chtype", "Subtopic")

            val intent = Intent(context, ChallengeCreatorActivity::class.java)
            // Unlike the view concepts handler, this one has no null check, so a null context
            // throws here.
            context!!.startActivity(intent)
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvsubtopicbubble: TextView = itemView.findViewById(R.id.subtopic_bubble)
        val btPacticeSubtopic: ImageView = itemView.findViewById(R.id.btPracticeSubtopic)
        val btSubTopicViewConcepts: ImageView = itemView.findViewById(R.id.btSubtopicViewConcept)
        val btChallenege : ImageView = itemView.findViewById(R.id.btChallenge)
    }
}
