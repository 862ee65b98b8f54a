/*
 * Feeds a list of organisations into a RecyclerView. Each row is inflated from the item layout and
 * filled with the organisation's name and logo, with the logo loaded through ImageHelper. Taps are
 * passed to the onClick lambda given to the adapter, which every ViewHolder receives when it is
 * created.
 */
package com.talnenia.connect.ui.organisation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.utils.ImageHelper
import kotlinx.android.extensions.LayoutContainer

class OrganisationAdapter (
    private val organisations: List<Organisation>,
    private val imageHelper: ImageHelper,
    private val onClick:(Organisation )->Unit): RecyclerView.Adapter<OrganisationAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_organisation, parent, false), onClick)

    override fun getItemCount(): Int = organisations.size

    /**
     * The position indexes the list directly, so it must stay below getItemCount, which is the
     * list size.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(
            organisations[position],
            imageHelper
        )
    }


    class ViewHolder(override val containerView: View, private val onClick: (Organisation) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(repository: Organisation, imageHelper: ImageHelper)
        {
            containerView.findViewById<BoldTextView>(R.id.coachingName).text = repository.name
            imageHelper.loadImage(containerView.findViewById(R.id.logo_image), repository.logo)
            // The listener is set again on every bind and replaces the old one, so a recycled
            // holder passes on the organisation it now shows.
            containerView.setOnClickListener {
                onClick(repository)
            }
        }
    }
}
