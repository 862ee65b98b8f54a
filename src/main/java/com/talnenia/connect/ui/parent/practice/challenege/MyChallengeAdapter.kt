/*
 * Shows each PostChallengeModel as a row with a name, a circular avatar loaded with Picasso, and
 * an action label chosen from the model's type. Tapping the label reports a code and the row
 * position to the VideoClickListner passed in, so the screen that owns the list decides what each
 * tap does.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.practice.PostChallengeModel
import com.talnenia.connect.utils.VideoClickListner

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.mychallenge_adapter.view.*

class MyChallengeAdapter(val context: Context?,val list: List<PostChallengeModel>, val mListner: VideoClickListner): RecyclerView.Adapter<MyChallengeAdapter.ViewHolder>()  {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDecide: TextView = itemView.tvDecide
        val tvChallengeBy: TextView = itemView.tvChallengeby
        val imgPer: CircleImageView = itemView.imgPer

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.mychallenge_adapter, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder:ViewHolder, position: Int) {
        holder.tvChallengeBy.text = list[position].name
        // Both branches load an image into imgPer, so a recycled row always gets a new picture: a
        // default image when the avatar is null or blank, otherwise the avatar.
        if (list[position].avatar ==null || list[position].avatar!!.isBlank()){
            Picasso.get()
                .load("https://assets.example/1553536502721.png")
                .into(holder.imgPer)
        }else {
            Picasso.get()
               .load(list[position].avatar).into(holder.imgPer)
        }

        // Only these two type values set the label; any other type leaves the text as it already
        // was.
        if (list[position].type=="challenges"){
            holder.tvDecide.text = "YOUR TURN"
        } else if(list[position].type=="completed"){
            holder.tvDecide.text = "ANALYSIS"
        }

        holder.tvDecide.setOnClickListener {
            // The code sent depends on the label text, not on the model: YOUR TURN sends 1 and
            // ANALYSIS sends 2. Any other text sends nothing, and the position is the one captured
            // when the row was bound.
            if (holder.tvDecide.text=="YOUR TURN"){
                mListner.click(1,position)
            }else if(holder.tvDecide.text=="ANALYSIS") {
                mListner.click(2, position)
            }

        }



    }
}
