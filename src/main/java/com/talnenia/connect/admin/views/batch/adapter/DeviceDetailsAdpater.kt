/*
 * Lists a user's devices, showing each row's type and name with a laptop icon for web devices and
 * a phone icon otherwise. A tap on a row's deactivate text goes to the given listener as that
 * row's index.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.devicelock.model.ResponseItem

class DeviceDetailsAdpater(
    val context: Context,
    val list: List<ResponseItem?>?,
    val listener: EventListeners
) : RecyclerView.Adapter<DeviceDetailsAdpater.VieHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.device_details_adapter, parent, false)
        return VieHolder(view)
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // The list and each item are force-unwrapped, so a null list or a null entry throws here.
        // getItemCount also throws for a null list.
        holder.tvDevice.text = list!![position]!!.deviceType
        holder.tvDeviceName.text = list[position]!!.deviceName
        // The match is exact and case-sensitive: only deviceType "Web" picks the laptop icon. Any
        // other value, including null, gets the smartphone icon.
        if(list[position]!!.deviceType == "Web"){
            holder.imgDevice.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_laptop))
        } else {
            holder.imgDevice.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_smartphone))
        }
        // The position is captured when the row is bound, so the listener receives the index the
        // row had at its last bind.
        holder.tvDeactivate.setOnClickListener {
            listener.click(position)
        }
    }

    override fun getItemCount() = list!!.size


    class VieHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDevice: TextView = itemView.findViewById(R.id.tvDevice)
        val tvDeviceName: TextView = itemView.findViewById(R.id.tvDeviceName)
        val imgDevice: ImageView = itemView.findViewById(R.id.imgDevice)
        val tvDeactivate: TextView = itemView.findViewById(R.id.tvDeactivate)
    }
}
