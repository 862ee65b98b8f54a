/*
 * Shows store products in a RecyclerView and narrows them either by title text through getFilter
 * or by type through applyTypeFilter. Each filter reports whether its result is empty to a
 * ProductListListener so the screen can show an empty state. Both filters start again from
 * originalList, so they replace each other rather than stacking: a text search after a type tab
 * searches every product. updateList either replaces both lists or appends to both for paging.
 * Binding writes the price, the struck-through original price and a coloured type tag. A tap opens
 * WebinarDetailsActivity for webinars and PrivateStoreDetailsActivity for everything else.
 */
package com.talnenia.marketplace.ui.privatestore.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talnenia.connect.model.marketplace.ProductData
import com.talnenia.connect.utils.TextUtils
import com.talnenia.marketplace.R
import com.talnenia.marketplace.ui.privatestore.view.PrivateStoreDetailsActivity
import com.talnenia.marketplace.ui.privatestore.view.WebinarDetailsActivity
import java.io.Serializable
import java.util.Locale

/**
 * filterList is what the RecyclerView shows; originalList holds every loaded product, which the
 * type tabs and the text filter read.
 */
class PrivateStoreProductsAdapter(val context: Context,
                                  val list: ArrayList<ProductData>?,
                                  val listListener: ProductListListener)
    : RecyclerView.Adapter<PrivateStoreProductsAdapter.VieHolder>(),
    Filterable {
    /**
     * getItemCount and onBindViewHolder read this list. publishResults swaps in the filter's own
     * ArrayList object, so this reference changes after a text search.
     */
    var filterList = ArrayList<ProductData>()
    /** Backing store of every loaded product, used by the type-tab filter. */
    var originalList = ArrayList<ProductData>()

    init {
        // list!! requires a non-null constructor list. Both lists get their own copies of its
        // elements, so later changes to the passed list do not show here.
        filterList.addAll(list!!)
        originalList.addAll(list!!)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        // Inflating with parent and attachToRoot false gives the row the parent's layout params
        // and leaves attaching to RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.public_store_product_adapter,parent,false)
        return VieHolder(view)
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        val dataPosition = filterList[position]
        // A null or empty cover clears the ImageView, so a recycled row does not keep a previous
        // product's image.
        if (!dataPosition.image_gallery?.cover_image.isNullOrEmpty()){
            Glide.with(context).setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565)).load(dataPosition.image_gallery?.cover_image).into(holder.imgProd)
        } else {
            Glide.with(context).clear(holder.imgProd)
        }

        // Only a payable_cost of exactly 0.0 shows "Free". A null payable_cost is not equal to
        // 0.0, so it falls through and is formatted as 0.0.
        if (dataPosition.payable_cost==0.0){
            holder.tvProdAmount.setText("Free")
        }else{

            holder.tvProdAmount.setText("\u20B9 "+ TextUtils.roundOffDecimal(dataPosition.payable_cost ?: 0.0))
        }

        // The strike-through flag is OR-ed into the existing flags and never removed, so every
        // bound row keeps it.
        holder.tvOriginalPice.setPaintFlags(holder.tvOriginalPice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
        val price = dataPosition.price
        if (dataPosition.payable_cost == 0.0) {
            holder.tvOriginalPice.visibility = View.GONE
        } else {
            holder.tvOriginalPice.visibility = View.VISIBLE
            holder.tvOriginalPice.text = "\u20B9 "+ TextUtils.roundOffDecimal(price ?: 0.0)
        }

        // A null title becomes empty text, because TextView treats a null CharSequence as empty.
        holder.tvProdName.setText(dataPosition.title)

        // The tag is hidden for a null type and shown for any other, so a recycled row does not
        // keep it hidden. An unknown non-null type keeps the previous row's text and colours.
        if (dataPosition.type==null){
            holder.tvTag.visibility=View.GONE
        }else{
            holder.tvTag.visibility=View.VISIBLE
        }

        // Matching is exact and case-sensitive with no else branch. For example, "Webinar" with a
        // capital W sets no tag text or colours.
        when (dataPosition.type) {
            "admission_fee" -> {
                holder.tvTag.text = "Admission Fee"
                holder.tvTag.setTextColor(Color.parseColor("#084307"))
                holder.tvTag.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#EDF3ED")))
            }
            "online_course" -> {
                holder.tvTag.text = "Online Course"
                holder.tvTag.setTextColor(Color.parseColor("#1C3385"))
                holder.tvTag.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ECF0FE")))
            }
            "test_series" -> {
                holder.tvTag.text = "Test Series"
                holder.tvTag.setTextColor(Color.parseColor("#991938"))
                holder.tvTag.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#fbebef")))
            }
            "offline_product" -> {
                // The "offline_product" type is shown with the "Books" label.
                holder.tvTag.text = "Books"
                holder.tvTag.setTextColor(Color.parseColor("#991938"))
                holder.tvTag.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FBEBEF")))
            }
            "webinar" -> {
                holder.tvTag.text = "Webinar"
                holder.tvTag.setTextColor(Color.parseColor("#1C3385"))
                holder.tvTag.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ECF0FE")))
            }
        }

        // This block decides the final visibility of the original price and overrides the earlier
        // one; it hides the price when price is null.
        if (dataPosition.price != null) {
            // A null payable_cost also counts as non-zero here. So a product with price 500.0 and
            // a null payable_cost shows both "₹ 0" and a struck "₹ 500".
            if (dataPosition.payable_cost != 0.0) {
                holder.tvOriginalPice.visibility = View.VISIBLE
                holder.tvOriginalPice.setPaintFlags(holder.tvOriginalPice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                val price = dataPosition.price
                // The !! relies on the price null check made just above.
                holder.tvOriginalPice.text = "\u20B9 "+ TextUtils.roundOffDecimal(price!!)
            } else {
                holder.tvOriginalPice.visibility = View.GONE
            }
        } else {
            holder.tvOriginalPice.visibility = View.GONE
        }

        // The listener is set again on every bind and captures this bind's product, so it follows
        // row recycling.
        holder.cdProduct.setOnClickListener {
            if (dataPosition.type=="webinar"){

                val intent = Intent(context, WebinarDetailsActivity::class.java)
                // Extras are looked up by exact key, so "course id" and "pacakge summary" must
                // keep their spelling and spaces to match the activities that read them.
                intent.putExtra("course id",dataPosition._id)
                context.startActivity(intent)
            }else{

                val intent = Intent(context, PrivateStoreDetailsActivity::class.java)
                intent.putExtra("course id",dataPosition._id)
                // The cast requires summary to be a non-null Serializable; anything else makes the
                // tap throw.
                intent.putExtra("pacakge summary", dataPosition.summary as Serializable)
                context.startActivity(intent)
            }
        }

    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
             * Only the new list is built here; the adapter's fields are changed in publishResults.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterData = ArrayList<ProductData>()
                // Kotlin's toString on a null constraint gives the text "null", so a null
                // constraint searches for that word instead of showing everything.
                var filter = constraint.toString().lowercase(Locale.getDefault())
                filter = filter.trim()
                // Trimming first means a whitespace-only query such as "  " becomes empty and
                // returns every product.
                if (filter.isEmpty()){

                    filterData.addAll(originalList)
                }else{

                    // A product with a null title does not match.
                    val iterator: Iterator<ProductData> = originalList.iterator()
                    while (iterator.hasNext()) {
                        val filterInd = iterator.next()
                        // This is a substring match, so the query "math" matches a title like
                        // "Advanced Mathematics".
                        if (filterInd.title?.lowercase(Locale.ROOT)?.contains(filter) == true) {
                            filterData.add(filterInd)
                        }
                    }
                }
                val filterRes = FilterResults()
                filterRes.values = filterData
                return filterRes
            }
            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Both !! assume the FilterResults built by performFiltering above, whose values
                // is always an ArrayList of ProductData.
                filterList = results!!.values!! as ArrayList<ProductData>
                // The listener is told about emptiness before the rows are redrawn.
                when(filterList.isEmpty()){
                    true-> listListener.onEmptyList()
                    false-> listListener.onNonEmptyList()
                }
                notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: List<ProductData>, isPaged: Boolean = false) {
        if (!isPaged) {
            filterList.clear()
            filterList.addAll(list)
            originalList.clear()
            originalList.addAll(list)
            listListener.onNonEmptyList()
            notifyDataSetChanged()
        } else {
            // The size is read before adding, because it is the index of the first inserted row.
            // For example, 20 shown plus 10 new gives notifyItemRangeInserted(20, 10).
            val currentSize = filterList.size
            filterList.addAll(list)
            originalList.addAll(list)
            listListener.onNonEmptyList()
            notifyItemRangeInserted(currentSize, list.size)
        }
    }

    /** Show only products whose `type` matches the given tab key. */
    @SuppressLint("NotifyDataSetChanged")
    fun applyTypeFilter(list: String) {
        // Refilling from originalList first makes each tab start from all products instead of the
        // previously shown subset.
        filterList.clear()
        filterList.addAll(originalList)
        val filteredData = ArrayList<ProductData>().apply {
            filterList.filterTo(this) {
                // This is plain equality, so a product with a null type never matches any tab key.
                it.type == list
            }
        }
        // When nothing matches, filterList keeps all products from the refill above while the
        // listener is told the list is empty. For example, the "webinar" tab with no webinars
        // leaves every product in the adapter.
        if (filteredData.isNotEmpty()) {
            filterList.clear()
            filterList.addAll(filteredData)
            listListener.onNonEmptyList()
        } else {
            listListener.onEmptyList()
        }
        notifyDataSetChanged()
    }

    /** Restore the unfiltered (full) product list. */
    @SuppressLint("NotifyDataSetChanged")
    fun clearTypeFilter() {
        // With no products loaded, filterList is left untouched and no redraw happens; only the
        // listener hears about it.
        if (originalList.isNotEmpty()) {
            filterList.clear()
            filterList.addAll(originalList)
            listListener.onNonEmptyList()
            notifyDataSetChanged()
        } else {
            listListener.onEmptyList()
        }
    }

    /**
     * Called from publishResults, updateList, applyTypeFilter and clearTypeFilter whenever the
     * shown list is rebuilt.
     */
    interface ProductListListener {
        fun onEmptyList()
        fun onNonEmptyList()
    }

    class VieHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val cdProduct = itemView.findViewById<LinearLayout>(R.id.cdProduct)
        val imgProd = itemView.findViewById<ImageView>(R.id.imgProd)
        val tvProdAmount = itemView.findViewById<TextView>(R.id.tvProdAmount)
        val tvProdName = itemView.findViewById<TextView>(R.id.tvProdName)
        val tvTag = itemView.findViewById<TextView>(R.id.tvTag)
        val tvOriginalPice = itemView.findViewById<TextView>(R.id.tvOrinalPrice)
    }
}
