/*
 * Shows a list of Batche items as cards and highlights the one whose name matches the adapter's
 * batchName. onBindViewHolder compares each item's name with batchName and picks one of the two
 * ViewHolder bind paths. Each path sets the label, the colors and the click callback. Each update
 * method saves the given item's name and id in Prefs under its own pair of keys, replaces
 * batchName and redraws the whole list so the highlight moves.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_batches.view.*

class BatchAdapter(private val repositories: List<Batche>, private val context: Context, private var batchName: String, private val onClick: (Batche) -> Unit) : RecyclerView.Adapter<BatchAdapter.ViewHolder>() {


    // Both branches set both text and card colors, so a recycled holder never keeps a highlight
    // from the item it showed before.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The currently selected batch is drawn highlighted
        if(repositories[position].name.contentEquals(batchName)){
            // Only names are compared, not ids, so two items with the same name are both
            // highlighted.
            holder.bindDataWithColor(repositories[position], context)
        }else {
            holder.bindData(context,repositories[position])
        }
    }

    override fun getItemCount(): Int = repositories.size


    // Inflates without attaching to parent, since RecyclerView attaches the row itself; every
    // holder shares the adapter's single onClick.
    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): ViewHolder = LayoutInflater.from(parent.context)
            .inflate(com.connect.talnenia.R.layout.item_batches, parent, false)
            .let { ViewHolder(it, onClick) }
    // Implements LayoutContainer so the synthetic batch_name and mainBackground lookups resolve
    // against containerView.
    class ViewHolder(
            override val containerView: View,
            private val onClick: (Batche) -> Unit
    ): RecyclerView.ViewHolder(containerView),LayoutContainer {

        fun bindData(context: Context,repository: Batche){
            // An item with a null or empty name is labeled "Batch 1" instead of showing a blank
            // card.
            if(repository.name.isNullOrEmpty()){
                containerView.batch_name.text = "Batch 1"
            }
            else{
                containerView.batch_name.text = repository.name
            }
            changeLayoutWhite(context,containerView.batch_name, containerView.mainBackground )
            // The listener is replaced on every bind so a recycled row reports the item it shows
            // now, not an earlier one.
            containerView.setOnClickListener { onClick(repository) }
        }
        /**
         * Same labeling as bindData but with highlight colors; note the parameters come in the
         * opposite order.
         */
        fun bindDataWithColor(repository: Batche, context: Context){
            if(repository.name.isNullOrEmpty()){
                containerView.batch_name.text = "Batch 1"
            }
            else{
                containerView.batch_name.text = repository.name
            }
            changeLayout(context,containerView.batch_name,containerView.mainBackground )
            containerView.setOnClickListener { onClick(repository) }
        }

        /**
         * Highlight style: white text on the accent-colored card.
         */
        private fun changeLayout(context: Context, batchName: TextView, cardView: CardView) {
            batchName.setTextColor(Color.WHITE)
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, com.connect.talnenia.R.color.colorAccentDarkThem));
        }
        /**
         * Normal style: the theme text color on a white card.
         */
        private fun changeLayoutWhite(context: Context,batchName : TextView,cardView : CardView){
            batchName.setTextColor(ContextCompat.getColor(context, com.connect.talnenia.R.color.textColor))
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, com.connect.talnenia.R.color.white));
        }

    }
    // Persists the selection under the current_batch keys; notifyDataSetChanged rebinds every row
    // because both the old and the new highlighted rows change.
    fun update(batchName : Batche){
        Prefs.putString("current_batch", batchName.name)
        Prefs.putString("current_batch_id", batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()
    }
    // Follows the same pattern as update with only the Prefs keys differing, so each screen keeps
    // its own saved selection while sharing this adapter.
    fun updateCourseBatch(batchName : Batche){
        Prefs.putString("course_batch_name", batchName.name)
        Prefs.putString("course_batch_id", batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()
    }

    fun updateLectureBatch(batchName : Batche){
        Prefs.putString("current_lecture_batch", batchName.name)
        Prefs.putString("current_lecture_batch_id", batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()
    }
    fun updateDoubtsCourse(batchName: Batche){

        Prefs.putString("doubt_course_name",batchName.name)
        Prefs.putString("doubt_course_id",batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()
    }
    fun updateAskCourse(batchName: Batche){

        Prefs.putString("ask_course_name",batchName.name)
        Prefs.putString("ask_course_id",batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()
    }
    fun updateAskSubject(batchName: Batche) {

        Prefs.putString("ask_subject_name",batchName.name)
        Prefs.putString("ask_subject_id",batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()

    }
    fun updateAskChapter(batchName: Batche){

        Prefs.putString("ask_chapter_name",batchName.name)
        Prefs.putString("ask_chapter_id",batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()
    }
    // Same pattern again, storing the chosen item under the doubtfilter keys so the highlight
    // follows the current filter choice.
    fun sortDoubt(batchName: Batche){

        Prefs.putString("doubtfiltername",batchName.name)
        Prefs.putString("doubtfilterid",batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()
    }

}
