/*
 * Fills a RecyclerView with one row per EachChapter. Each row shows the item's id as the chapter
 * name, a correct/total count, an accuracy bar and a percentage label, and a tap passes that item
 * to the onClick lambda. The adapter hands the lambda to each ViewHolder it creates, and bindData
 * derives the bar and label from correct and inCorrect through fDiv and roundOffDecimal.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.data.model.analysis.EachChapter
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chapter_analysis_recycler.view.*
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ChapterAnalysisAdapter (
    private val quesList: List<EachChapter>,
    private val onClick: (EachChapter) -> Unit
) : RecyclerView.Adapter<ChapterAnalysisAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ChapterAnalysisAdapter.ViewHolder, position: Int) {
        holder.bindData(quesList[position])
    }

    override fun getItemCount(): Int {
        return quesList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterAnalysisAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chapter_analysis_recycler, parent, false), onClick
        )
    }


    class ViewHolder(override val containerView: View,
                     private val onClick: (EachChapter) -> Unit
    ): RecyclerView.ViewHolder(containerView),LayoutContainer{
         fun bindData(chapterAnalysis: EachChapter){
              with(chapterAnalysis){
                  containerView.chapter_name.text = id
                  // Total counts only answered items, so 3 correct and 1 wrong reads "3/4".
                  val total=correct+inCorrect
                  containerView.correctIncorrect.text = "${correct}/${total}"
                  // With no attempts the total is zero, so the division is skipped, the bar is
                  // reset and the label is set to "0%".
                  if(total>0) {
                      val divide = fDiv(correct, total)
                      val percentage=divide*100

                      // The bar gets the percentage truncated by toInt while the label is rounded
                      // up, so 2 of 3 shows 66 on the bar and 66.67% in the label.
                      containerView.accuracy_data.progress = percentage.toInt()
                      containerView.valuePercentage.text = "${roundOffDecimal(percentage)}%"
                  }
                  else{
                      containerView.accuracy_data.progress = 0
                      containerView.valuePercentage.text = "0%"
                  }
                  containerView.setOnClickListener { onClick.invoke(chapterAnalysis) }
                }
        }

        /**
         * Both counts become Double before dividing, because integer division would give 0 for any
         * ratio below 1, such as 1/3.
         */
        private fun fDiv(num1:Int,num2:Int): Double {
            val n1 = num1.toDouble()
            val n2 = num2.toDouble()
            return n1/n2
        }
        private fun roundOffDecimal(number: Double): Double? {
            val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
            df.roundingMode = RoundingMode.CEILING
            return df.format(number).toDouble()
        }

}
}
