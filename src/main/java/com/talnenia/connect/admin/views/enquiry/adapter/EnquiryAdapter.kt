/*
 * Binds a fixed list of fetched enquiries to RecyclerView rows, one item_enquiry row per entry.
 * Each row shows the student's name and the enquiry text. Its view button opens
 * EnquiryDetailsActivity with the whole enquiry as an extra. Its message button hands the phone
 * number to the static handler on EnquiryListActivity, which must already be set when the button
 * is tapped.
 */
package com.talnenia.connect.admin.views.enquiry.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryDetailsActivity
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity
import kotlinx.android.synthetic.main.item_enquiry.view.*

class EnquiryAdapter(
    private val enquiryList: List<RespFetchEnquiry>,
    private val context: Context
) : RecyclerView.Adapter<EnquiryAdapter.EnquiryVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnquiryVH {
        // Uses the adapter's context and attachToRoot false, because RecyclerView attaches the row
        // itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_enquiry, parent, false)
        return EnquiryVH(view)
    }

    override fun onBindViewHolder(holder: EnquiryVH, position: Int) {
        holder.bindData(enquiryList[position])
    }

    override fun getItemCount(): Int {
        return enquiryList.size
    }

    inner class EnquiryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(enquiry: RespFetchEnquiry) {
            // A null details object gives null text, which the TextView shows as empty.
            itemView.tvStudentName.text = enquiry.details?.name
            itemView.tvEnquiry.text = enquiry.enquiry
            itemView.btnViewEnquiry.setOnClickListener {
                val intent = Intent(itemView.context, EnquiryDetailsActivity::class.java)
                // The whole enquiry object travels in the intent under the key "enquiry".
                intent.putExtra("enquiry",enquiry)
                itemView.context.startActivity(intent)
            }

            itemView.btnSendMessage.setOnClickListener {
                // The phone is null when details is missing, and it is passed on as is.
                EnquiryListActivity.enquiryListInterface.onOpenSendMessage(mobileNum = enquiry.details?.phone)
            }
        }
    }

}
