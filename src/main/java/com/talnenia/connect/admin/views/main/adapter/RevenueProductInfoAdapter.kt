/*
 * Lists revenue inventory entries using the same row layout and badge colouring as recent
 * transactions. onBindViewHolder passes each entry and its position to the holder's bindData,
 * which looks up every view by id on each bind and fills in the name, initials, amount and date.
 * The badge pairs a drawable and a text colour by position % 4. A null name becomes an empty
 * string, a null amount becomes 0.0, and a null date becomes a fixed timestamp.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.revenue.RespRevenueProductInfo
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility

class RevenueProductInfoAdapter(
    private val list: List<RespRevenueProductInfo.Inventory>,
    private val mContext: Context
): RecyclerView.Adapter<RevenueProductInfoAdapter.ProductInfoVH>() {

    /**
     * Runs parallel to letterColors: index i in each list forms one badge style, and the styles
     * repeat every four rows.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg, R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg, R.drawable.admin_yellow_circle_bg
    )
    private val letterColors = listOf("#991938","#1C3385", "#084307", "#875100")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductInfoVH {
        // Reuses item_recent_transactions, so every id that bindData reads must exist in that
        // layout.
        val layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_recent_transactions,parent,false)
        return ProductInfoVH(layoutView)
    }

    override fun onBindViewHolder(holder: ProductInfoVH, position: Int) {
        holder.bindData(list[position],position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Declared inner so bindData can reach mContext and both colour lists; these rows set no click
     * listener.
     */
    inner class ProductInfoVH(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindData(transaction: RespRevenueProductInfo.Inventory, position: Int) {
            itemView.findViewById<TextView>(R.id.tvStudentName).text = transaction.name

            itemView.findViewById<TextView>(R.id.tvStudentInitials).text =
                TextUtils.getInitials(transaction.name ?: "")
            itemView.findViewById<TextView>(R.id.tvStudentInitials)
                .setTextColor(Color.parseColor(letterColors[position % 4]))
            // At position 6, 6 % 4 = 2 selects the third drawable, matching the third text colour
            // set just above.
            itemView.findViewById<TextView>(R.id.tvStudentInitials).background = ContextCompat.getDrawable(mContext,bgColors[position % 4])
            itemView.findViewById<TextView>(R.id.tvAmount).text =
                "+ " + TextUtils.getIndianCurrencyFormat(transaction.amount ?: 0.0)
            itemView.findViewById<TextView>(R.id.tvPaymentDate).text =
                TimeUtility.getDate(transaction.date ?: "2020-10-21T11:07:21.937Z")
        }
    }
}
