/*
 * Binds each Solution to a row of R.layout.adapter_doubts_reply, showing the answerer's avatar and
 * name, an optional attached image and an optional text reply. All images are loaded with Picasso.
 * Tapping a shown image opens BigImageActivity with the image URL passed in the "imgurl" extra.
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
import com.talnenia.connect.data.model.doubts.Solution
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class DoubtsReplyAdapter(
    val context: Context,
    val list: List<Solution>
) :
    RecyclerView.Adapter<DoubtsReplyAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.adapter_doubts_reply,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // isNullOrBlank sends a null, empty or whitespace-only avatar to the fallback branch, so
        // Picasso is never given a blank path.
        if (!list[position].answeredBy.avatar.isNullOrBlank()){

            Picasso.get()
                .load(list[position].answeredBy.avatar)
                .into(holder.imgUser)

        }
        else{

            // Fallback avatar when the user has none
            Picasso.get()
                .load("https://files.example/default_avatar.png")
                .into(holder.imgUser)

        }

        holder.tvUserName.text = list[position].answeredBy.name

        if(!list[position].image.isNullOrBlank()) {
            // Rows are recycled, so visibility is set in both branches; otherwise a row that once
            // held an image would keep it showing for a reply without one.
            holder.imgDoubt.visibility = View.VISIBLE

            Picasso.get()
                .load(list[position].image)
                .into(holder.imgDoubt)
        }

        else{
            holder.imgDoubt.visibility = View.GONE

        }

        if(!list[position].solution.isNullOrBlank()) {
            holder.tvReplyDecs.visibility = View.VISIBLE
            holder.tvReplyDecs.text = list[position].solution
        }
        else{
            // INVISIBLE keeps the text's space in the layout, unlike the image, which uses GONE
            // and collapses.
            holder.tvReplyDecs.visibility = View.INVISIBLE

        }


        // A new listener replaces the old one on every bind; it uses the position captured at bind
        // time to read the list.
        holder.imgDoubt.setOnClickListener(View.OnClickListener {

          // A GONE image cannot be tapped, and the blank check below guards the !! on image.
          if(holder.imgDoubt.visibility==View.VISIBLE){


              val imagepath: ArrayList<String> = ArrayList()

              if(!list[position].image.isNullOrBlank()) {
                  imagepath.add(list[position].image!!)
                  val intent = Intent(context, BigImageActivity::class.java)
                  intent.putExtra("imgurl", list[position].image)
                  context.startActivity(intent)

              }

          }

        })
    }

    /**
     * Looks up the row's four views once, so binding does not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgUser = itemView.findViewById<CircleImageView>(R.id.imgUser)
        val tvUserName = itemView.findViewById<TextView>(R.id.tvUserName)
        val imgDoubt = itemView.findViewById<ImageView>(R.id.imgDoubt)
        val tvReplyDecs = itemView.findViewById<TextView>(R.id.tvReplyDesc)
    }
}
