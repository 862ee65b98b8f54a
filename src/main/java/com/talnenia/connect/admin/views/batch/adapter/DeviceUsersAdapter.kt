/*
 * Shows one row per user with an initials badge, name and phone, plus an expandable nested list of
 * that user's devices. Each row builds its own DeviceDetailsAdpater over the user's device
 * entries. A deactivate tap inside it is passed up as two indices: the user's row and the device
 * within it. Expansion state is kept on the model objects, so toggling it and calling
 * notifyItemChanged makes the next bind show or hide the nested list.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.devicelock.model.RespAllDevices
import com.talnenia.connect.utils.TextUtils

class DeviceUsersAdapter(val context: Context, val list: List<RespAllDevices>,
                         val mListener: DualEventListeners
) :
    RecyclerView.Adapter<DeviceUsersAdapter.VieHolder>() {
    var expanded: Boolean = false
    /**
     * Badge backgrounds and letterColors are paired by index, so a row's circle and initial colour
     * always come from the same slot.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )
    private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.active_devices_adpater, parent, false)
        return VieHolder(view)
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
      holder.rvDevices.layoutManager = LinearLayoutManager(context)
        // A new nested adapter is created on every bind. In the callback, position is this user's
        // row and pos is the device index. For example, mListener.click(2, 0) means the first
        // device of the third user.
        holder.rvDevices.adapter = DeviceDetailsAdpater(context,list[position].response,object : EventListeners{
            override fun click(pos: Int) {
                mListener.click(position,pos)
            }
        })
        holder.tvUserName.text = list[position].name
        holder.tvPhone.text = list[position].phone
        // Colours repeat every four rows. For example, position 5 gives 5 % 4 = 1, the blue circle
        // with the second letter colour.
        holder.tvStudentLetter.setTextColor(Color.parseColor(letterColors[position % 4]))
        holder.tvStudentLetter.background = context.resources.getDrawable(bgColors[position % 4])
        holder.tvStudentLetter.text = TextUtils.getInitials(list[position].name ?: "")
        // isExpanded is force-unwrapped, so each entry must carry a non-null value before it is
        // bound.
        if (list[position].isExpanded!!){
            holder.rvDevices.visibility= View.VISIBLE
        } else {
            holder.rvDevices.visibility= View.GONE
        }

        // Flips the model's flag and asks for this row to be bound again. The nested list's
        // visibility is actually changed in onBindViewHolder during that rebind.
        holder.imgExpand.setOnClickListener {
            if(list[position].isExpanded!!){
                holder.imgExpand.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_device_collapse))
                list[position].isExpanded = false
                notifyItemChanged(position)
            } else{
                holder.imgExpand.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_device_expand))
                list[position].isExpanded = true
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount() = list.size

    class VieHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rvDevices: RecyclerView = itemView.findViewById(R.id.rvDevices)
        val imgExpand: ImageView = itemView.findViewById(R.id.imgExpand)
        val tvUserName: TextView = itemView.findViewById(R.id.tvUserName)
        val tvPhone: TextView = itemView.findViewById(R.id.tvPhone)
        val tvStudentLetter: TextView = itemView.findViewById(R.id.tvStudentLetter)
    }
}
