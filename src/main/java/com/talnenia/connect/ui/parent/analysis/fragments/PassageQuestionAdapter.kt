/*
 * Lists the questions of a passage, one row each. A row shows the response time in seconds, the
 * marks, the question body rendered as math, and a nested list of the question's options. Each
 * bind sets up the row's WebView and MathView, then attaches a fresh PassageQuestionOptionAdapter
 * for that question, which colours the options by the answer given.
 */
package com.talnenia.connect.ui.parent.analysis.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.data.model.analysis.PassageQuestion
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import katex.hourglass.`in`.mathlib.MathView

class PassageQuestionAdapter(
    val context: Context,
    val list: List<PassageQuestion>
) : RecyclerView.Adapter<PassageQuestionAdapter.ViewHolder>(){

    private val detectHtml : DetectHtml = DetectHtml()
    private val utils: Utils = Utils(context,null)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(context).inflate(R.layout.passage_questions_adapter,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // duration and marks of passage adapter

        holder.duration_text.text = "${list[position].responseTime} Sec"
        holder.marks_awarded.text = list[position].marks.toString()

        // html string and normal string of questions
        holder.wbPassageQues.settings.javaScriptEnabled = true
        // After any page loads in this WebView, a script sets the page body's text colour to
        // #0088ff. Both branches below keep this WebView hidden.
        holder.wbPassageQues.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                view!!.loadUrl(("javascript:document.body.style.setProperty(\"color\", \"#0088ff\");"))
            }
        }
        // The question is shown in the MathView, which both branches fill.
        if(detectHtml.isHtml(list[position].body)){
            // Text recognised as HTML is passed unchanged, while plain text is first wrapped in a
            // paragraph by getHtmlString.
            holder.wbMathPassageQs.setDisplayText(list[position].body)
            holder.wbPassageQues.visibility = View.GONE
            holder.wbMathPassageQs.visibility = View.VISIBLE
        }
        else{
            holder.wbMathPassageQs.setDisplayText(getHtmlString(list[position].body))
            holder.wbPassageQues.visibility = View.GONE
            holder.wbMathPassageQs.visibility = View.VISIBLE
        }

        // A new layout manager and option adapter are set on every bind, so a recycled row drops
        // the options of the question it showed before.
        holder.rvPassageQuesOptions.layoutManager =  LinearLayoutManager(context)
        holder.rvPassageQuesOptions.adapter = PassageQuestionOptionAdapter(context,list[position])


    }


    /**
     * Wraps text in a paragraph tag, so "x + 2" becomes "<p>x + 2</p>". No escaping is done, so
     * any markup in the input passes through as it is.
     */
    fun getHtmlString(string:String):String{
        return "<p>" +string+ "</p>"
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val wbPassageQues: WebView = itemView.findViewById(R.id.wbPassageQues)
        val rvPassageQuesOptions: RecyclerView = itemView.findViewById(R.id.rvPassageQuesOptions)
        val marks_awarded: BoldTextView = itemView.findViewById(R.id.marks_awarded)
        val duration_text: TextView = itemView.findViewById(R.id.duration_text)
        val wbMathPassageQs : MathView = itemView.findViewById(R.id.wbMathPassageQues)
    }
}
