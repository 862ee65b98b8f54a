/*
 * Binds a list of batch attendance records into cards, each showing the batch name, total,
 * attended and missed counts, and a percentage of present over total. onBindViewHolder gets the
 * percentage from fDiv, trims its text, tints it by threshold and sends the card's click to the
 * listener with the row position. The ViewHolder keeps the layout's original text colours, so a
 * recycled row can be reset after an earlier tint.
 */
package com.talnenia.connect.views.attendance

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.attendance.RespAttendanceBatch
import com.talnenia.connect.utils.ChapterSelectListner
import java.math.RoundingMode
import java.text.DecimalFormat

class AttendanceBatchAdapter(
    val context: Context,
    val list: List<RespAttendanceBatch>,
    private val mListner: ChapterSelectListner
) :
    RecyclerView.Adapter<AttendanceBatchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(
                context
            ).inflate(R.layout.adapter_attendance_batch, parent, false)
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: AttendanceBatchAdapter.ViewHolder, position: Int) {
        // Both counts are force-unwrapped, so a null present or total throws here. fDiv divides as
        // doubles, so 7 of 9 gives 77.77777777777777 rather than integer zero.
        val value = fDiv(list.get(position).present!!, list.get(position).total!!) * 100
        // Text longer than three characters is cut to four, so 77.77777777777777 shows as 77.7%
        // and 75.0 shows as 75.0%.
        if(value.toString().length>3){
            holder.progress.text= value.toString().take(4) + "%"
        }else{
            holder.progress.text= value.toString() + "%"
        }
        holder.tvTotal.text="Total - ${list.get(position).total}"
        // Under 75 is shown in red and 75 up to 80 in yellow; at 80 and above the layout's own
        // text colour is restored.
        if(value >= 75 && value < 80){
            holder.progress.setTextColor(Color.parseColor("#ffda2d"));
        }else if(value < 75){
            holder.progress.setTextColor(Color.parseColor("#ff7e62"));
        }else{
            // This colour is captured before any tint is applied, so it undoes a red or yellow set
            // while the holder showed an earlier row.
            holder.progress.setTextColor(holder.defaultProgressColors)
        }

        holder.batchName.text = list.get(position).batch
        holder.tvAttended.text="Attended - ${list.get(position).present}"
        holder.tvMissed.text="Missed - ${list.get(position).total!!-list.get(position).present!!}"
        // The position is captured at bind time and passed to the listener unchanged.
        holder.batchAttendanceLayout.setOnClickListener {
            mListner.click(position)
        }

    }
    private fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.##")
        df.setRoundingMode(RoundingMode.CEILING);
        return df.format(number)!!.toDouble()?.toDouble()
    }

    private fun fDiv(value: Int, divisor: Int) = value.toDouble() / divisor.toDouble()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val batchAttendanceLayout: RelativeLayout = itemView.findViewById(
            R.id.batchattendancelayout
        )
        val progress: TextView = itemView.findViewById(R.id.attPercent)
        val defaultProgressColors = progress.textColors
        val batchName: TextView = itemView.findViewById(R.id.batchName)
        val card: CardView = itemView.findViewById(R.id.card_three)
        val tvTotal: TextView = itemView.findViewById(R.id.tvTotal)
        val tvAttended: TextView = itemView.findViewById(R.id.tvAttended)
        val tvMissed: TextView = itemView.findViewById(R.id.tvMissed)
    }
}
