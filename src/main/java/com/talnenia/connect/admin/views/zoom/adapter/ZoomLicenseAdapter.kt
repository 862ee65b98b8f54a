/*
 * Shows each string in emailList as one row of a RecyclerView and passes a row tap to
 * mListener.click along with that row's index. Rows are inflated from zoom_license_adapter and
 * held by VieHolder. onBindViewHolder fills in the text and sets the click listener each time a
 * row is bound.
 */
package com.talnenia.connect.admin.views.zoom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners

class ZoomLicenseAdapter(val context:Context, val emailList: ArrayList<String>, val mListener:EventListeners) : RecyclerView.Adapter<ZoomLicenseAdapter.VieHolder>() {

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvLicName: TextView = itemView.findViewById(R.id.tvLicName)
        val rlLicense: RelativeLayout = itemView.findViewById(R.id.rlLicense)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(context).inflate(R.layout.zoom_license_adapter, parent, false)
        return VieHolder(view)
    }

    // Get size of license list
    override fun getItemCount() = emailList.size

    override fun onBindViewHolder(holder: VieHolder, position: Int) {

        holder.tvLicName.text= emailList[position]

        // The listener is replaced on every bind, so a recycled row reports the index it was last
        // bound to, not the index it was first given.
        holder.rlLicense.setOnClickListener {
            mListener.click(position)
        }
    }

}
