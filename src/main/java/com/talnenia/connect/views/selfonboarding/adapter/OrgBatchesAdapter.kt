/*
 * Binds a list of BatchesItem rows to cards that show the batch name, the org name, and a radio
 * button and border colour matching the item's isSelected flag. A tap on a card is sent by
 * position to OrgBatchesActivity.eventListeners. The selection changes only through
 * changeSelection, which updates the shared list and redraws the two rows involved.
 */
package com.talnenia.connect.views.selfonboarding.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.radiobutton.MaterialRadioButton
import com.talnenia.connect.model.selfonboarding.BatchesItem
import com.talnenia.connect.views.selfonboarding.OrgBatchesActivity

import kotlinx.android.synthetic.main.org_batches_adapter.view.*

class OrgBatchesAdapter(
    val context: Context,
    val list: List<BatchesItem>
) : RecyclerView.Adapter<OrgBatchesAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val batchTV: TextView = itemView.tvBatch
        val orgTV: TextView = itemView.tvOrg
        val containerMCV: MaterialCardView = itemView.mcvContainer
        val batchRB: MaterialRadioButton = itemView.rbBatch
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.org_batches_adapter, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        holder.batchTV.text = item.name
        holder.orgTV.text = item.orgName

        // The radio button only mirrors the state, so turning off its clicks leaves the card's
        // listener as the one way to tap.
        holder.batchRB.isClickable = false

        // A null isSelected counts as unselected, both for the blue-or-grey border and for the
        // radio check.
        holder.containerMCV.strokeColor = if (item.isSelected == true) Color.parseColor("#0088FF") else Color.parseColor("#DFDFDF")
        holder.batchRB.isChecked = item.isSelected ?: false

        holder.containerMCV.setOnClickListener {
            OrgBatchesActivity.eventListeners.click(position)
        }
    }

    // Both positions must be valid indices. If they are equal, the item ends up selected because
    // the second write wins.
    fun changeSelection(prevPos: Int, currPos: Int) {
        list[prevPos].isSelected = false
        list[currPos].isSelected = true
        notifyItemChanged(prevPos)
        notifyItemChanged(currPos)
    }
}
