/*
 * Lists webinar speakers in a RecyclerView, with each item_speaker row showing the speaker's
 * avatar, name and designation. onBindViewHolder hands the speaker at the position to
 * SpeakerVH.bindView, which fills the row and sets a click listener. A click opens the speaker's
 * profile URL through openInChrome, or shows a toast when there is no usable URL.
 */
package com.talnenia.marketplace.ui.privatestore.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talnenia.connect.model.marketplace.RespWebinarDetails
import com.talnenia.marketplace.R

import de.hdodenhof.circleimageview.CircleImageView

class WebinarSpeakerAdapter(private val list: List<RespWebinarDetails.Data.Extras.Speaker>, private val mContext: Context) : RecyclerView.Adapter<WebinarSpeakerAdapter.SpeakerVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeakerVH {
        return SpeakerVH(LayoutInflater.from(mContext).inflate(R.layout.item_speaker , parent , false))
    }

    override fun onBindViewHolder(holder: SpeakerVH, position: Int) {
        holder.bindView(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class SpeakerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(speaker: RespWebinarDetails.Data.Extras.Speaker){
            // The same placeholder is shown while the image loads and when the load fails, so a
            // missing or broken image_url still leaves an avatar.
            val options = RequestOptions()
                .placeholder(R.drawable.ic_student_placeholder)
                .error(R.drawable.ic_student_placeholder)
            Glide.with(mContext).load(speaker.image_url).apply(options).into(itemView.findViewById<CircleImageView>(R.id.ivSpeakerAvatar))
            itemView.findViewById<TextView>(R.id.tvSpeakerName).text = speaker.name
            itemView.findViewById<TextView>(R.id.tvSpeakerDesignation).text = speaker.designation

            itemView.setOnClickListener {
                // A null profile_url becomes an empty string, so null, empty and whitespace-only
                // URLs all reach the toast branch.
                val webinarUrl = speaker.profile_url ?: ""
                if(!webinarUrl.isBlank()){
                    openInChrome(webinarUrl)
                }else
                    Toast.makeText(mContext, "Invalid URL", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent aimed at one fixed package. If nothing in that
     * package can handle it, the package is cleared and the system picks any app that matches.
     */
    private fun openInChrome(url: String) {
        var s_url = url
        if (!s_url.startsWith("https://") && !s_url.startsWith("http://")) {
            s_url = "http://$s_url"
        }
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(s_url))
        // NEW_TASK is required when the activity is started from a context that is not an
        // Activity, and mContext may be such a context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.setPackage("com.android.chrome")
        try {
            mContext.startActivity(i)
        } catch (ex: ActivityNotFoundException) {
            i.setPackage(null)
            mContext.startActivity(i)
        }
    }

}
