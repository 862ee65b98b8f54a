/*
 * Lists private products with a title, a price and a Glide thumbnail, and works in two modes that
 * enableRecommendation switches. Outside recommendation mode, a tap opens
 * AdminProductDetailActivity for the product. Inside it, a tap toggles the row's checkbox, reports
 * the product id to the RecommendedProductsListener and records the choice in checkedList. Rows
 * come from filteredList, which the text Filter or applyTagFilter replaces and clearTagFilter
 * resets to the full list; whichever of these runs last decides what is shown. Selections are kept
 * as indexes into the full list, so they survive any change of filter.
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.views.store.activity.AdminProductDetailActivity
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale

class AdminPopularProductAdapter(
    val context: Context,
    val list: List<JsonMemberPrivateItem>,
    val recommendListener: RecommendedProductsListener
) : RecyclerView.Adapter<AdminPopularProductAdapter.VieHolder>(), Filterable {
    /**
     * Decides both whether the checkboxes show and what a tap does.
     */
    private var isRecommendationOn = false
    /**
     * Holds indexes into the full list, not adapter positions, so a selection stays with its
     * product when a filter changes the list.
     */
    private val checkedList = ArrayList<Int>()

    /**
     * Finds a product in the full list by identity, not by equals. For list [A, B, C] filtered to
     * [C], C sits at adapter position 0 but this returns 2. It returns -1 if the product is not in
     * list.
     */
    private fun sourceIndex(product: JsonMemberPrivateItem): Int =
        list.indexOfFirst { it === product }
    /**
     * Starts as the full list itself. getItemCount and binding assume it is never null.
     */
    private var filteredList: List<JsonMemberPrivateItem>? = list
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.recommended_catrgory_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return filteredList!!.size
    }

    /**
     * Each switch clears every selection, whichever way it goes. The rebind that
     * notifyDataSetChanged asks for runs on a later layout pass, so the rows see the cleared list.
     */
    fun enableRecommendation(isEnabled: Boolean) {
        isRecommendationOn = isEnabled
        notifyDataSetChanged()
        checkedList.clear()
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        val product = filteredList!![position]
        // The checked state is set on every bind in this mode because holders are recycled and
        // would otherwise keep another row's tick.
        if (isRecommendationOn) {
            if (holder.checkBox.visibility != View.VISIBLE) holder.checkBox.visibility = View.VISIBLE
            if (checkedList.contains(sourceIndex(product))) {
                holder.checkBox.isChecked = true
            } else {
                holder.checkBox.isChecked = false
            }
        } else {
            holder.checkBox.visibility = View.GONE
        }
        holder.tvName.text = product.title
        holder.tvPrice.text = "Rs ${product.price}/-"

        // Gallery must be non-null. When it is empty, no load is started.
        if (product.gallery!!.isNotEmpty()) {
            // RGB_565 decoding uses two bytes per pixel instead of the four of ARGB_8888.
            Glide.with(context).setDefaultRequestOptions(
                RequestOptions()
                    .format(
                        DecodeFormat.PREFER_RGB_565
                    )
            ).load(product.gallery?.get(0)?.imageURL)
                .into(holder.imgThumb)
        }

        holder.rlProd.setOnClickListener {
            onClickAction(holder, product, position)
        }
    }

    /**
     * The detail screen gets filteredList[position], the product at the position this row had when
     * it was bound.
     */
    fun onClickAction(holder: VieHolder, product: JsonMemberPrivateItem, position: Int) {
        if (!isRecommendationOn) {
            val intent = Intent(context, AdminProductDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("productdetails", filteredList!![position] as Serializable)
            intent.putExtras(bundle)
            context.startActivity(intent)
        } else {
            // The checkbox is flipped first and checkedList is updated before notifyItemChanged,
            // so the rebind reads the new state. The product id must be non-null.
            if (!holder.checkBox.isChecked) {
                holder.checkBox.isChecked = true
                recommendListener.onProductAdded(product.id!!)
                checkedList.add(sourceIndex(product))
            } else {
                holder.checkBox.isChecked = false
                recommendListener.onProductRemoved(product.id!!)
                // remove(Int) on ArrayList<Int> in Kotlin removes by value, dropping the stored index.
                checkedList.remove(sourceIndex(product))
            }
            notifyItemChanged(position)
        }

    }

    class VieHolder(item: View) : RecyclerView.ViewHolder(item) {
        val rlProd = item.findViewById<RelativeLayout>(R.id.rlProd)
        val tvName = item.findViewById<TextView>(R.id.tvName)
        val tvPrice = item.findViewById<TextView>(R.id.tvPrice)
        val imgThumb = item.findViewById<ImageView>(R.id.imgThumb)
        val checkBox = item.findViewById<CheckBox>(R.id.cb_item_selected)
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            /**
             * The query is lowercased and trimmed, so "  Math " becomes "math" and matches a title
             * such as "Basic Mathematics". A blank query keeps every product. Titles must be
             * non-null.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val tmpFilterList: MutableList<JsonMemberPrivateItem> = ArrayList()
                val charString = charSequence.toString().lowercase(Locale.getDefault()).trim()
                if (charString.isEmpty()) {
                    tmpFilterList.addAll(list)
                } else {
                    for (product in list) {
                        if (product.title!!.lowercase(Locale.ROOT).contains(charString)
                        ) {
                            tmpFilterList.add(product)
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = tmpFilterList
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // Replacing filteredList and redrawing every row keeps the ticks right, because
                // checkedList holds full-list indexes.
                filteredList = filterResults.values as List<JsonMemberPrivateItem>?
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Keeps only products whose category name equals tag exactly, case included. productCategory
     * must be non-null, and no match leaves zero rows. It filters the full list, so any earlier
     * text query result is dropped.
     */
    fun applyTagFilter(tag: String) {
        val tmpFilterList: MutableList<JsonMemberPrivateItem> = ArrayList()
        for (product in list) {
            if (product.productCategory!!.name.equals(other = tag, ignoreCase = false)
            ) {
                tmpFilterList.add(product)
            }
        }
        filteredList = tmpFilterList
        notifyDataSetChanged()
    }

    /**
     * Also drops any text query result, so every product shows again.
     */
    fun clearTagFilter() {
        filteredList = list
        notifyDataSetChanged()
    }

    /**
     * Called once for each tap in recommendation mode, with the product's id.
     */
    interface RecommendedProductsListener {
        fun onProductAdded(productId: String)
        fun onProductRemoved(productId: String)
    }
}
