/*
 * Lists the options of one passage question and colours each by the question's result. Every bind
 * renders the option value as math and resets its background to transparent. It then applies a
 * correct or incorrect colour through showCorrect and showIncorrect. The choice depends on whether
 * the question was visited, whether it was answered correctly, and which option ids appear in its
 * responses.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.data.model.analysis.PassageQuestion
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import katex.hourglass.`in`.mathlib.MathView

class PassageQuestionOptionAdapter(
    val context: Context,
    val passageQuestion: PassageQuestion
) : RecyclerView.Adapter<PassageQuestionOptionAdapter.ViewHolder>(){

    private val detectHtml : DetectHtml = DetectHtml()
    private val utils: Utils = Utils(context,null)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(context).inflate(R.layout.passage_ques_option_adapter,parent,false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return passageQuestion.options.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.wbOption.settings.javaScriptEnabled = true
        holder.wbOption.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                view!!.loadUrl(("javascript:document.body.style.setProperty(\"color\", \"#0088ff\");"))
            }
        }
        // HTML values go to the MathView as they are, while plain text is wrapped in a paragraph
        // first.
        if(detectHtml.isHtml(passageQuestion.options[position].value)){
            holder.wbMathOption.setDisplayText(passageQuestion.options[position].value)
        }
        else{
            holder.wbMathOption.setDisplayText(getHtmlString(passageQuestion.options[position].value))
        }
        holder.wbMathOption.setBackgroundColor(Color.TRANSPARENT)
        // When the question was visited and answered correctly, only the chosen options turn
        // green. When it was visited and answered wrongly, chosen options turn red and correct
        // options turn green. Green is applied last, so it wins on an option that is both chosen
        // and correct. For example, with options A, B and C, correct option B and responses [A], A
        // is red, B is green and C stays transparent.
        if(passageQuestion.isVisit){
            if(passageQuestion.isCorrect){
                if(passageQuestion.responses.isNotEmpty() && passageQuestion.responses.contains(passageQuestion.options[position].id)){
                    showCorrect(holder.wbMathOption)
                }
            }else{
                if(passageQuestion.responses.isNotEmpty() && passageQuestion.responses.contains(passageQuestion.options[position].id)){
                    showIncorrect(holder.wbMathOption)
                }
                if(passageQuestion.options[position].correct){
                    showCorrect(holder.wbMathOption)
                }
            }
        }else{
            // When the question was not visited, responses are ignored and only the correct
            // options are marked green.
            if(passageQuestion.options[position].correct){
                showCorrect(holder.wbMathOption)
            }
        }
    }


    fun getHtmlString(string:String):String{
        return "<p>" +string+ "</p>"
    }
    /**
     * Colours are set here; onBindViewHolder clears the background first so a recycled row
     * does not keep a colour from an earlier option.
     */
    fun showCorrect(mathView: MathView){
            if (context != null) {
                mathView.setBackgroundColor(ContextCompat.getColor(context, R.color.correct_color))
            }
    }
    fun showIncorrect(mathView: MathView){
            if (context != null) {
                mathView.setBackgroundColor(ContextCompat.getColor(context, R.color.incorrect_color))
            }
    }

    /**
     * Holds the WebView and MathView of one option row. Only the MathView is filled and coloured
     * in onBindViewHolder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val wbOption : WebView = itemView.findViewById(R.id.wbOption)
        val wbMathOption : MathView = itemView.findViewById(R.id.wbMathOption)
    }
}
