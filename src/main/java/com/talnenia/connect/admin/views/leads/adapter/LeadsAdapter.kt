/*
 * Shows each lead in the list as an item_student row with its initials, a coloured badge and a
 * status label, and opens its details screen on tap. onCreateViewHolder inflates a row, and
 * onBindViewHolder hands the record at that position, with the position itself, to
 * LeadsVH.bindData, which fills every view. The list is read by index on each bind, so rows change
 * only after the adapter is told the list changed. The status label depends on leadType holding
 * one of the codes the add-lead screens produce.
 */
package com.talnenia.connect.admin.views.leads.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.views.leads.activity.LeadDetailsActivity
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.ViewUtils
import kotlinx.android.synthetic.main.item_student.view.*

class LeadsAdapter(
    private val mContext: Context,
    private val leadsList: MutableList<RespFetchLeads>
) :
    RecyclerView.Adapter<LeadsAdapter.LeadsVH>() {

    // Binds one row; each view it touches is set again on every bind, because the holder is reused
    // for other leads.
    inner class LeadsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(
            lead: RespFetchLeads,
            position: Int
        ) {
            itemView.tvStudentTitle.text = lead.name
            // The position picks one of four palette slots, and the same index is used for the
            // text colour and the circle, so they stay paired; e.g. position 5 gives 5 % 4 = 1, so
            // "#1C3385" on the blue circle.
            itemView.tvStudentLetter.setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.tvStudentLetter.background = itemView.resources.getDrawable(bgColors[position % 4])
            // A null name becomes an empty string before getInitials is called.
            itemView.tvStudentLetter.text = TextUtils.getInitials(lead.name ?: "")
            // The label is shown first because a reused holder may still have it hidden from an
            // earlier lead that fell into the else branch.
            ViewUtils.show(itemView.tvViewCount)

            // The codes must match exactly the strings set in AddLeadFragment and
            // AddMultipleLeadsFragment; statusColors is indexed in the order given by its comment.
            when (lead.leadType) {
                "ClaimedLead" -> {
                    itemView.tvViewCount.text = "Claimed Lead"
                    itemView.tvViewCount.setTextColor(Color.parseColor(statusColors[0]))
                }
                "PotentialLead" -> {
                    itemView.tvViewCount.text = "Potential Lead"
                    itemView.tvViewCount.setTextColor(Color.parseColor(statusColors[1]))
                }
                "LostLead" -> {
                    itemView.tvViewCount.text = "Lost Lead"
                    itemView.tvViewCount.setTextColor(Color.parseColor(statusColors[2]))
                }
                else -> {
                    // Any other leadType, including null, hides the label.
                    ViewUtils.hide(itemView.tvViewCount)
                }
            }

            // The listener is set again on each bind, so it always carries this row's lead and
            // position, which go into the extras under the keys "lead" and "Position".
            itemView.btnViewStudent.setOnClickListener {
                val intent = Intent(mContext, LeadDetailsActivity::class.java)
                intent.putExtra("lead", lead)
                intent.putExtra("Position", position)
                mContext.startActivity(intent)
            }
        }

        /**
         * Same length and order as letterColors, since both are indexed with position % 4.
         */
        private val bgColors =
            listOf(
                R.drawable.admin_red_circle_bg,
                R.drawable.admin_blue_circle_bg,
                R.drawable.admin_green_circle_bg,
                R.drawable.admin_yellow_circle_bg
            )

        private val letterColors =
            listOf("#991938", "#1C3385", "#084307", "#875100")

        // ClaimedLead, PotentialLead, LostLead
        private val statusColors =
            listOf("#27B171", "#E4A84B", "#DC644A")

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeadsVH {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent only
        // supplies the layout params.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_student, parent, false)
        return LeadsVH(view)
    }

    override fun getItemCount(): Int = leadsList.size

    override fun onBindViewHolder(holder: LeadsVH, position: Int) {
        holder.bindData(leadsList[position], position)
    }
}
