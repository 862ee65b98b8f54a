/*
 * Binds one row per subject: its name and a nested vertical list of that subject's chapters drawn
 * by ChapterAnalysisAdapter. A fresh layout manager and adapter are set on each bind, so a
 * recycled row shows the chapters of the subject it now holds.
 */
package com.talnenia.connect.ui.parent.analysis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.chapteranalysismodel.RespChapterAnalysis
import com.talnenia.connect.utils.ChapterSelectListner

class ChapterAnalysisHeadingAdapter(val context: Context, val resplist:List<RespChapterAnalysis>) : RecyclerView.Adapter<ChapterAnalysisHeadingAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rvChapter_analysis=itemView.findViewById<RecyclerView>(R.id.rv_chapter_analysis)
        val tvSubject=itemView.findViewById<TextView>(R.id.tvSubject)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChapterAnalysisHeadingAdapter.ViewHolder {
        val v= LayoutInflater.from(context).inflate(R.layout.adapter_chapter_analysis_heading, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return resplist.size
    }

    override fun onBindViewHolder(
        holder: ChapterAnalysisHeadingAdapter.ViewHolder,
        position: Int
    ) {
        holder.tvSubject.setText(resplist.get(position).subject)
        holder.rvChapter_analysis.apply {
            this.layoutManager= LinearLayoutManager(this@ChapterAnalysisHeadingAdapter.context,LinearLayoutManager.VERTICAL,false)
            // The chapters list is asserted non-null, so a subject without one throws here; the
            // listener handed in ignores taps on the analysis button.
            this.adapter=ChapterAnalysisAdapter(this@ChapterAnalysisHeadingAdapter.context,resplist.get(position).chapters!!,object :
                ChapterSelectListner {
                override fun click(pos: Int) {
                    // selecting a chapter does nothing here
                }

            })
        }
    }
}
