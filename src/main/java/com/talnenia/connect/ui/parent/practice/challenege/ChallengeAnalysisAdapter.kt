/*
 * Draws one row per UsersItem with avatar, name, correct and incorrect counts, response time and
 * accuracy percentage. onBindViewHolder reads each field of the item at the given position and
 * sets a view only when its source values are present. When a value is missing, that view keeps
 * whatever text it already had. Response time is the difference of finishedAt and acceptedAt, both
 * parsed by convertTimeToMillisec, formatted by getTym. Accuracy comes from calAccuracy.
 * ViewHolder looks up the six row views once when a row is inflated.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.practice.UsersItem
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class ChallengeAnalysisAdapter(val context: Context?, val list: List<UsersItem?>?) :
    RecyclerView.Adapter<ChallengeAnalysisAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.adapter_challenge_analysis, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null or blank avatar falls back to a fixed default image; otherwise the avatar string
        // is passed to Picasso as is.
        if (list!![position]!!.userId!!.extras!!.avatar.isNullOrBlank()) {
            Picasso.get().load("https://assets.example/1553536502721.png")
                .into(holder.imgPerson)
        } else {
            Picasso.get().load(list!![position]!!.userId!!.extras!!.avatar)
                .into(holder.imgPerson)
        }

        if (list!![position]!!.correct != null) {
            holder.tvCorr.text = list!![position]!!.correct.toString()
        }
        if (list!![position]!!.incorrect != null) {
            holder.tvIncorr.text = list!![position]!!.incorrect.toString()
        }
        // Both timestamps are needed, and their shared added offset cancels in the subtraction.
        // For example, accepted 10:00:00 and finished 10:00:45 give 45000 ms, shown as "45 sec".
        if (list!![position]!!.acceptedAt != null && list!![position]!!.finishedAt != null) {
            holder.respTym.text =
                getTym(
                    convertTimeToMillisec(list!![position]!!.finishedAt!!) -
                            convertTimeToMillisec(
                                list!![position]!!.acceptedAt!!
                            )
                ).toString()
        }
        // Accuracy is shown only when the counts have a non-zero sum, so calAccuracy never divides by
        // zero.
        if (list!![position]!!.correct != null && list!![position]!!.incorrect != null &&
            (list!![position]!!.incorrect!! + list!![position]!!.correct!! != 0)
        ) {
            // For example, 7 correct and 3 incorrect show 70.
            holder.tvAcc.text =
                calAccuracy(list!![position]!!.correct!!, list!![position]!!.incorrect!!).toString()
        }

        if (!list!![position]!!.userId!!.name.isNullOrBlank()) {
            holder.tvPersonName.text = list!![position]!!.userId!!.name
        }
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val imgPerson = itemView.findViewById<CircleImageView>(R.id.imgPerson)
        val tvCorr = itemView.findViewById<TextView>(R.id.tvCorr)
        val tvIncorr = itemView.findViewById<TextView>(R.id.tvIncorr)
        val respTym = itemView.findViewById<TextView>(R.id.tvRespTym)
        val tvAcc = itemView.findViewById<TextView>(R.id.tvAcc)

        val tvPersonName = itemView.findViewById<TextView>(R.id.tvPersonName)
    }


    /**
     * Expects seconds-precision text with no zone suffix, read as Asia/Kolkata time. Input not
     * matching the pattern makes parse throw ParseException.
     */
    fun convertTimeToMillisec(myDate: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("Asia/Kolkata")
        val date = sdf.parse(myDate)
        val millis = date.time
        // adds 5h30m (IST offset) in milliseconds
        return millis + 19800000
    }

    /**
     * Integer division truncates, so 2 correct and 1 incorrect give 200 / 3 = 66. The caller must
     * ensure c + i is not zero.
     */
    fun calAccuracy(c: Int, i: Int): Int {
        return c * 100 / (c + i)
    }

    /**
     * Values above 1000 ms become whole seconds, so 90500 gives "90 sec". Values of 1000 or less
     * keep the raw count, so 1000 gives "1000 ms".
     */
    fun getTym(millisec: Long): String {
        var x = millisec
        if (x > 86400 * 1000)
            TimeUnit.MILLISECONDS.toDays(x)
        if (x > 3600 * 1000)
            TimeUnit.MILLISECONDS.toHours(x)
        if (x > 60 * 1000)
            TimeUnit.MILLISECONDS.toMinutes(x)
        if (x > 1000)
            return "${TimeUnit.MILLISECONDS.toSeconds(x)} sec"
        else
            return "$x ms"
    }
}
