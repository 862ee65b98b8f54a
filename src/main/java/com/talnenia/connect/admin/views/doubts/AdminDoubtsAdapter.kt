/*
 * Shows the admin list of doubt posts in a RecyclerView, filling each row with the asker's name
 * and avatar, a relative posted time, the question text, view and answer counts, and an optional
 * image. The constructor's doubtList is the list on screen. It is changed in place, so the
 * caller's list instance changes with it. updateDoubtsList fills both doubtList and the
 * originalList snapshot. applyFilter and clearFilter rebuild doubtList from that snapshot, so they
 * show nothing until updateDoubtsList has run at least once.
 */
package com.talnenia.connect.admin.views.doubts

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.github.curioustechizen.ago.RelativeTimeTextView
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.doubts.DoubtData
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity
import com.talnenia.connect.utils.TimeUtility

import de.hdodenhof.circleimageview.CircleImageView

class AdminDoubtsAdapter(val context: Context, val doubtList: MutableList<DoubtData>): RecyclerView.Adapter<AdminDoubtsAdapter.ViewHolder>() {

    /**
     * Looks up every row view once, when the holder is created, so binding does no findViewById
     * calls.
     */
    class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        val userName: TextView = itemView.findViewById(R.id.tvUserNameTwo)
        val profileImage: CircleImageView = itemView.findViewById(R.id.imgUserImageTwo)
        val postedTime: RelativeTimeTextView = itemView.findViewById(R.id.timestamp)
        val questionText: TextView = itemView.findViewById(R.id.tvQueAskedTwo)
        val questionImage: ImageView= itemView.findViewById(R.id.imgDoubt)
        val replyCount: TextView = itemView.findViewById(R.id.tvReplyCount)
        val questionViews: TextView = itemView.findViewById(R.id.tv_viewCount)

        val btnAnswer = itemView.findViewById<TextView>(R.id.tv_bt_answer)
    }

    /**
     * Unfiltered copy of the last list given to updateDoubtsList; it stays empty until that call.
     */
    private var originalList: MutableList<DoubtData> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.admin_doubt_adpater_layout,parent,false)
       return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return doubtList.size
    }

    fun updateDoubtsList(list: MutableList<DoubtData>){
        doubtList.clear()
        doubtList.addAll(list)
        // originalList is replaced here with the new rows, and applyFilter and clearFilter
        // restore from it.
        originalList.clear()
        originalList.addAll(doubtList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val doubt = doubtList.get(position)
        holder.userName.text = doubt.askedBy.name

        // A null or blank avatar falls back to a fixed placeholder image URL, so a recycled row
        // never keeps another user's picture.
        if(!doubt.askedBy.avatar.isNullOrBlank()){
            Picasso.get().load(doubt.askedBy.avatar).into(holder.profileImage)
        }else {
            Picasso.get().load("https://files.example/1553536502721.png").into(
                holder.profileImage
            )
        }

        // created_at is turned into epoch milliseconds by TimeUtility, and the view shows it
        // relative to now.
        holder.postedTime.setReferenceTime(TimeUtility.convertTimeToMillisec(doubt.created_at))
        holder.questionText.text = doubt.description
        holder.questionViews.text = doubt.visits.toString() + " Views"
        holder.replyCount.text = doubt.totalSolution.toString() + " Answered"

        // Visibility is set on both branches because rows are recycled; without the GONE branch, a
        // row reused for a doubt with no image would still show the previous doubt's picture.
        if (!doubt.image.isNullOrBlank()){
            Picasso.get().load(doubt.image).into(holder.questionImage)
            holder.questionImage.visibility = View.VISIBLE
        } else{
            holder.questionImage.visibility = View.GONE
        }


        // The listener is set on every bind and captures this row's doubt; when the doubt has an
        // image, tapping opens BigImageActivity with the URL under the "imgurl" extra.
        holder.questionImage.setOnClickListener {
            if (!doubt.image.isNullOrEmpty()){
                val intent = Intent(context, BigImageActivity::class.java)
                intent.putExtra("imgurl",doubt.image)
                context.startActivity(intent)
            }
        }

        // Opens AnswerDoubtActivity for this doubt, passing its id under
        // AdminDoubtAnswerAdapter.KEY_DOUBT_ID.
        holder.btnAnswer.setOnClickListener {
            val doubtParents1 = Intent(context, AnswerDoubtActivity::class.java)
            doubtParents1.putExtra(AdminDoubtAnswerAdapter.KEY_DOUBT_ID, doubt.id)
            context.startActivity(doubtParents1)
        }

    }

    /**
     * Filters in two passes over originalList, never over the currently shown rows, so filters
     * replace each other instead of stacking. The first pass keeps rows by answer type, and the
     * second keeps rows by subject, and also by chapter only when a subject is set. Example:
     * answType "2", subject "Maths", blank chapter keeps only Maths doubts with totalSolution 0. A
     * non-blank answType other than "0", "1" or "2" keeps no rows.
     */
    fun applyFilter(doubtFilter: FilterBottomSheet.DoubtFilter){
        doubtList.clear()
        doubtList.addAll(originalList)
        var filteredByAnsType = mutableListOf<DoubtData>()
        var filteredBySubChap = mutableListOf<DoubtData>()
        // With an empty snapshot, only the toast is shown and the list is left empty.
        if (doubtList.isNotEmpty()){
            // answType: "1" = answered, "2" = unanswered, "0" = all
            doubtList.forEach {
                if(doubtFilter.answType.isNotBlank()) {
                    if (doubtFilter.answType == "1" && it.totalSolution > 0) {
                        filteredByAnsType.add(it)
                    }
                    if (doubtFilter.answType == "2" && it.totalSolution == 0) {
                        filteredByAnsType.add(it)
                    }
                    if (doubtFilter.answType == "0") {
                        filteredByAnsType.add(it)
                    }
                }else {
                    filteredByAnsType.add(it)
                }
            }
            if (doubtFilter.subject.isNotBlank()) {
                filteredByAnsType.forEach {
                    if (doubtFilter.chapter.isNotBlank()) {
                        if (it.subject == doubtFilter.subject && it.chapter == doubtFilter.chapter) {
                            filteredBySubChap.add(it)
                        }
                    } else {
                        if (it.subject == doubtFilter.subject) {
                            filteredBySubChap.add(it)
                        }
                    }
                }
            } else {
                filteredBySubChap.addAll(filteredByAnsType)
            }

        }else {
            Toast.makeText(context, "No doubts available in the list!", Toast.LENGTH_SHORT).show()
        }

        // The adapter shows only the rows that passed both passes.
        doubtList.clear()
        doubtList.addAll(filteredBySubChap)
        notifyDataSetChanged()
    }

    /**
     * Restores every row from the last updateDoubtsList call, without calling the server.
     */
    fun clearFilter(){
        doubtList.clear()
        doubtList.addAll(originalList)
        notifyDataSetChanged()
    }


}
