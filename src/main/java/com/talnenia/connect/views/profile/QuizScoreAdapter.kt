/*
 * Shows each attempt's name and its marks out of the total. The score is colored by percentage,
 * and a decimal part that is all zeros is dropped.
 */
package com.talnenia.connect.views.profile

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.score.RespNewQuizScoreList

class QuizScoreAdapter(val context: Context, list: List<RespNewQuizScoreList>):
    RecyclerView.Adapter<QuizScoreAdapter.ViewHolder>(){
    val list: List<RespNewQuizScoreList>
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.my_score_adapter,parent,false)
        return ViewHolder(v)
    }
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Marks divided by total as a percentage: 7.5 of 10 gives 75, which falls in the middle
        // band.
        val percet:Double = fDiv(list[position].marks!!,list[position].totalScores)*100

        // Bands: above 80, above 50 up to 80, and 50 or below.
        when {
            percet > 80 -> {
                holder.qScore.setTextColor(Color.parseColor("#44f0a0"))
            }
            percet>50 && percet<=80 -> {
                holder.qScore.setTextColor(Color.parseColor("#ffc848"))
            }
            else -> {
                holder.qScore.setTextColor(Color.parseColor("#ff7e62"))
            }
        }

        // The Float text is split at "."; for 8.0 the digits after it are "0", and for 7.5 they
        // are "5".
        var objScore = list[position].marks.toString()
        val checkscore = objScore.indexOf(".")
        val getval = objScore.substring(checkscore)
        val attemptscore = getval.substring(1) //score after .
        var ninetyNine = objScore.indexOf(".")
        val realscore = objScore.substring(0, ninetyNine)

        // show the decimals only when the part after "." is not all zeros
        var _fl = false
        for (fl in attemptscore) {
            if (fl != '0') {
                _fl = true
                break
            }
        }

        // So 8.0 of 10 shows as 8/10 and 7.5 of 10 as 7.5/10.
        if(_fl){
            holder.qScore.text = list[position].marks.toString()+"/"+list[position].totalScores
        }else{
            holder.qScore.text = realscore.toString()+"/"+list[position].totalScores
        }


        holder.qName.text = list[position].name
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val qName:TextView = itemView.findViewById(R.id.tvQName)
        val qScore:TextView = itemView.findViewById(R.id.tvQScore)
    }

    /**
     * Both operands become Double, so the fraction is kept rather than cut off by integer
     * division.
     */
    private fun fDiv(div1: Float, div2: Int):Double{
        return div1.toDouble()/div2.toDouble()
    }

    /**
     * The constructor list is stored here; getItemCount and onBindViewHolder read it.
     */
    init {
        this.list = list as List<RespNewQuizScoreList>
    }
}
