package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.follow.RespMyFollowers
import com.talnenia.connect.utils.ChapterSelectListner

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Shows the followers from one response. Row positions index straight into its following list, and
 * the activity uses the same index to pick the opponent id.
 */
class ChallengeCreatorAdapter(
    val context: Context,
    val respMyFollowers: RespMyFollowers,
    private val mListner: ChapterSelectListner,
    private val selectedIds: List<String>
) : RecyclerView.Adapter<ChallengeCreatorAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(context).inflate(R.layout.challenge_creator_adapter, parent, false)
        return ViewHolder(v)
    }

    /**
     * A null list counts as empty; the activity attaches this adapter even when the list is empty,
     * which gives zero rows.
     */
    override fun getItemCount(): Int = respMyFollowers.following?.size ?: 0


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.oponentName.text = respMyFollowers.following!![position]!!.to!!.name

        // A null or blank avatar loads a fixed placeholder image, so a recycled row never keeps an
        // earlier row's picture.
        if (respMyFollowers.following[position]!!.to!!.extras!!.avatar.isNullOrBlank()) {
            Picasso.get()
                .load("https://static-files.example/1553536502721.png")
                .into(holder.opponetImg)
        } else {
            Picasso.get()
                .load(respMyFollowers.following[position]!!.to!!.extras!!.avatar)
                .into(holder.opponetImg)
        }
        // Only the position is reported. Selection state lives in the activity, which toggles on
        // each click; the tick is drawn from it on each bind, so a reused row shows its own.
        holder.ckBox.isChecked = selectedIds.contains(respMyFollowers.following[position]!!.to!!._id)
        holder.ckBox.setOnClickListener {
            mListner.click(
                position
            )
        }

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val oponentName: TextView = itemView.findViewById(R.id.componentName)

        val ckBox: CheckBox = itemView.findViewById(R.id.cBox)
        val opponetImg: CircleImageView = itemView.findViewById(R.id.imgOpponent)

    }
}
