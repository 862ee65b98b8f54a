/*
 * Lists video folders, each row showing the folder name followed by its files value in brackets
 * and a thumbnail that Picasso loads from thumbnailUrl. Tapping a row opens VideoDetailsActivity
 * with the folder id passed under "cid". The given context both inflates rows and starts the
 * activity.
 */
package com.talnenia.connect.views.dashboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.dashboard.RespAllVideos
import com.talnenia.connect.views.content.VideoDetailsActivity

class DashboardVideosAdapter(
    val context: Context,
    val list: List<RespAllVideos>
) : RecyclerView.Adapter<DashboardVideosAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlClass = itemView.findViewById<LinearLayout>(R.id.rlClass)
        val tvClass = itemView.findViewById<TextView>(R.id.tvClass)
        val ivThumbnail = itemView.findViewById<ImageView>(R.id.ivVideoThumbNail)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.videofolder_adapter_layout, parent, false)
    )

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For a folder named Maths with files 12 the row reads "Maths (12)".
        holder.tvClass.text = list[position].name + " (${list[position].files})"
   // Null or blank URLs skip loading and clear the recycled ImageView, so no thumbnail from an
   // earlier row stays in it.
   if(list[position].thumbnailUrl!=null && list[position].thumbnailUrl!!.isNotBlank()) Picasso.get().load(list[position].thumbnailUrl).into(holder.ivThumbnail)
   else { Picasso.get().cancelRequest(holder.ivThumbnail); holder.ivThumbnail.setImageDrawable(null) }
        // The folder is looked up at tap time from the position captured when the row was bound.
        holder.rlClass.setOnClickListener {
            //change activty.

            val intent = Intent(context, VideoDetailsActivity::class.java)
            // The id travels under the key "cid", which the opened screen has to read by that same
            // name.
            intent.putExtra("cid", list[position].id)
            context.startActivity(intent)

        }
    }
}
