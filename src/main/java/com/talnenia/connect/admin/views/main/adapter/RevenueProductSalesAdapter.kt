/*
 * Lists products with their title, units sold and revenue, and reports row taps to EventListeners
 * by position. onBindViewHolder passes each entry and its position to bindData, which fills three
 * text views from item_revenue_product_sales on every bind.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.revenue.RespRevenueProducts
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TextUtils

class RevenueProductSalesAdapter(
    private val list: List<RespRevenueProducts.Inventory>,
    private val context: Context,val mListener : EventListeners
): RecyclerView.Adapter<RevenueProductSalesAdapter.ProductVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductVH {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.item_revenue_product_sales,parent,false)
        return ProductVH(layoutView)
    }

    override fun onBindViewHolder(holder: ProductVH, position: Int) {
        holder.bindData(list[position],position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ProductVH(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindData(inventory: RespRevenueProducts.Inventory,position: Int) {
            itemView.findViewById<TextView>(R.id.tvProdName).text = inventory.title
            // count is inserted directly into the text, with no formatting or fallback.
            itemView.findViewById<TextView>(R.id.tvProdSold).text = "${inventory.count} units sold"
            itemView.findViewById<TextView>(R.id.tvAmount).text =
                "+ " + TextUtils.getIndianCurrencyFormat(inventory.amount ?: 0.0)

            // Each rebind replaces the listener on the whole row, so a recycled view reports the
            // position it was most recently bound to.
            itemView.setOnClickListener {
                mListener.click(position)
            }
        }
    }
}
