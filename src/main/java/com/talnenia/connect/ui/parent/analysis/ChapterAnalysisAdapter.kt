/*
 * Binds one row per chapter with its correct and incorrect counts, total score, response time,
 * name, accuracy and a progress bar. Accuracy is correct divided by correct plus incorrect, times
 * 100; the label shows it rounded up to two decimals and the bar gets its whole part. Tapping the
 * analysis button hands the row position to the listener. Every item and the counts used in the
 * sum are asserted non-null.
 */
package com.talnenia.connect.ui.parent.analysis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.talnenia.connect.model.chapteranalysismodel.ChaptersItem
import com.talnenia.connect.utils.ChapterSelectListner
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ChapterAnalysisAdapter(val context: Context, val chapters:List<ChaptersItem?>, private val mListner: ChapterSelectListner) : RecyclerView.Adapter<ChapterAnalysisAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btAnalysis=itemView.findViewById<TextView>(R.id.btAnalysis)
        val tvCorrect=itemView.findViewById<TextView>(R.id.tvCorrect)
        val tvIncorrect=itemView.findViewById<TextView>(R.id.tvIncorrect)
        val tvTotal=itemView.findViewById<TextView>(R.id.tvTotal)
        val tvResponse=itemView.findViewById<TextView>(R.id.tvResponse)
        val tvPercent=itemView.findViewById<TextView>(R.id.tvPercentage)
        val tvChapName=itemView.findViewById<TextView>(R.id.tvChapName)
        val progressbar=itemView.findViewById<RoundedHorizontalProgressBar>(R.id.progress_bar_1)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChapterAnalysisAdapter.ViewHolder {
        val v= LayoutInflater.from(context).inflate(R.layout.adapter_chapter_analysis, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return chapters.size
    }

    override fun onBindViewHolder(holder: ChapterAnalysisAdapter.ViewHolder, position: Int) {
        holder.tvCorrect.setText(chapters.get(position)!!.correct.toString()+" Questions correct")
        holder.tvIncorrect.setText(chapters.get(position)!!.inCorrect.toString()+" Questions incorrect")
        // Splits the score text at its ".": for "45.0", decimalis is "0" and number is "45". The
        // split expects the text to contain a ".".
        var marks= chapters.get(position)!!.marks.toString()
        var decimalPosition= marks.indexOf(".")
        var decimal=marks.substring(decimalPosition)
        var decimalis=decimal.substring(1)
        var decimalPos=marks.indexOf(".")
        var number=marks.substring(0,decimalPos)
        // show the decimals only when the fractional part is not all zeros
        var Z=false
        // Any non-zero digit after the point keeps the full text, so "45.5" shows as "45.5 Total
        // Score" while "45.0" shows as "45 Total Score".
        if (decimalis.any {
                it !='0'}){
            Z=true
        }
        if (Z){
            holder.tvTotal.setText(marks+" Total Score")
        }else{
            holder.tvTotal.setText(number+" Total Score")
        }

        holder.tvResponse.setText(chapters.get(position)!!.responseTime.toString()+" sec response time")
        holder.tvChapName.setText(chapters.get(position)!!._id!!.name)
        // Only answered questions form the base of the percentage.
        val sum = chapters.get(position)!!.correct!! + chapters.get(position)!!.inCorrect!!
        // A zero sum would give 0/0, which is NaN, so 0% is shown instead.
        if (sum>0){
            // With 2 correct and 1 incorrect: 2/3*100 is 66.666…, shown as "66.67%" with the bar
            // at 66.
            val percent= (fDiv(chapters.get(position)!!.correct!!,sum))*100
            holder.tvPercent.setText(roundOffDecimal(percent).toString()+ "%")
            holder.progressbar.setProgress(percent.toInt())
        }else{
            holder.tvPercent.setText("0"+ "%")
            holder.progressbar.setProgress(0)
        }
        holder.btAnalysis.setOnClickListener {
            // Reports the position captured at bind time.
            mListner.click(position)
        }


    }

    /**
     * Keeps at most two decimals, rounding up: 66.6666 becomes 66.67. The text is formatted with
     * "." as the decimal separator so it parses back.
     */
    private fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    /**
     * Both values become Double so the division keeps its fraction: 2 and 3 give 0.666… rather
     * than 0.
     */
    private fun fDiv(x: Int, i: Int): Double {
        return (x.toDouble())/(i.toDouble())
    }


}
