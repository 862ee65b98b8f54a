/*
 * Lists a course's sections as cards that show a section number and name, with the progress
 * widgets kept hidden. Tapping a card starts ViewCourseActivity, passing the stored organisation
 * name, the package id, the tapped section's index and the purchase flag as intent extras.
 */
package com.talnenia.marketplace.ui.accesscourse.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.marketplace.Section
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.accesscourse.ViewCourseActivity
import com.talnenia.marketplace.utils.Constants

class MainSectionAdapter(
    val context: Context,
    val sectionList: List<Section>,
    val packageId: String,
    val isPurchased: Boolean
) : RecyclerView.Adapter<MainSectionAdapter.ViewHolder>() {
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val sectionName: TextView = view.findViewById(R.id.tvSectionNumber)
        val progressSection: CircularProgressBar = view.findViewById(R.id.progressSection)
        val progressText: TextView = view.findViewById(R.id.tvSectionProgressText)
        val sectionTitle: TextView = view.findViewById(R.id.tvSectionTitile)
        val sectionContent: TextView = view.findViewById(R.id.tvSectionContents)
        val btResume: TextView = view.findViewById(R.id.tvContinueLearning)
        val trophy: ImageView = view.findViewById(R.id.ivProgressCup)

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_section_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sectionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val section = sectionList[position]
        // The label is 1-based while the position passed on a tap is 0-based: the first card reads
        // "Section 1" and sends 0.
        holder.sectionName.text = "Section ${position + 1}"

        //TODO to set progress.
        if (isPurchased) {
            holder.progressSection.progress = 50F
            holder.progressText.text = "40% Completed"
            holder.progressSection.visibility = View.INVISIBLE
            holder.progressText.visibility = View.GONE
            holder.trophy.visibility = View.GONE
        }else{
            holder.progressSection.visibility = View.INVISIBLE
            holder.progressText.visibility = View.GONE
            holder.trophy.visibility = View.GONE
        }
        holder.sectionTitle.text = section.name

        holder.itemView.setOnClickListener {
            val intent = Intent(context, ViewCourseActivity::class.java)
            // Read at tap time, so the newest stored organisation name is sent; a missing value
            // sends an empty string.
            val orgName = Prefs.getString("orgname", "")
            intent.putExtra(Constants.KEY_ORG_NAME, orgName)
            intent.putExtra("course id", packageId)
            intent.putExtra("section numbr", position)
            // The purchase key comes from a different Constants class than the organisation name
            // key, so the two extras use separate key sources.
            intent.putExtra(com.talnenia.connect.utils.Constants.IS_COURSE_PURCHASED, isPurchased)
            context.startActivity(intent)
        }

    }
}
