/*
 * Shows marketplace products as cards in a RecyclerView, each with a title, a price, a
 * struck-through original price, a cover image and a coloured type tag. onCreateViewHolder
 * inflates one card layout, ViewHolder looks up its views once, and onBindViewHolder fills them
 * from the product at that position in courseList. Binding also sets a click listener that opens a
 * details screen in the "marketPlace" feature module through ModuleNavigationHelper, choosing the
 * screen and the bundle contents by the product's type.
 */
package com.talnenia.connect.views.homepage.marketplace

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.connect.talnenia.R
import com.talnenia.connect.model.marketplace.ProductData
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.featuremodule.ModuleNavigationHelper
import java.io.Serializable

/**
 * courseList is read only by index in onBindViewHolder and by size in getItemCount, so those two
 * must see the same list.
 */
class DashBoardCourseAdapter(val context: Context, val courseList: List<ProductData>) :
    RecyclerView.Adapter<DashBoardCourseAdapter.ViewHolder>() {

    /**
     * Holds the card's views, found once when the holder is created so that binding does no view
     * lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgCourse: ImageView = view.findViewById(R.id.ivMyCourseImage)
        val courseName: TextView = view.findViewById(R.id.tvRecentlyPurchasedCourseName)
        val price: TextView = view.findViewById(R.id.tvCoursesPrice)
        val tvOriginalPice: TextView = view.findViewById(R.id.tvCoursesOriginalPrice)
        val tag: TextView = view.findViewById(R.id.tvTag)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_recently_purchased_course, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val packageData = courseList[position]
        holder.also {
            it.courseName.text = packageData.title
            // Only a payable_cost of exactly 0.0 shows "Free"; a null payable_cost takes the else
            // branch and is formatted as 0.0 with the rupee sign.
            if (packageData.payable_cost == 0.0){
                it.price.text = "Free"
            }else{
                it.price.text = "₹ ${TextUtils.roundOffDecimal(packageData.payable_cost?.toDouble() ?: 0.0)}"
            }

            // OR-ing in the strike-through flag leaves any other paint flags in place, and setting
            // it again on a recycled holder has no further effect.
            it.tvOriginalPice.paintFlags = it.tvOriginalPice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // The struck-through figure comes from price, while the main price line comes from
            // payable_cost.
            val discountPrice: Double? = packageData.price
            // The original price is hidden for a cost of exactly 0.0, or when there is none.
            if (packageData.payable_cost == 0.0 || discountPrice == null){
                it.tvOriginalPice.visibility = View.GONE
            }else{
                it.tvOriginalPice.visibility = View.VISIBLE
                it.tvOriginalPice.text =
                    "₹ ${TextUtils.roundOffDecimal(discountPrice!!)}"
            }

            // A null or empty cover image falls back to one fixed image URL, so Glide always gets
            // a non-empty address.
            val imageUrl = if (packageData?.image_gallery?.cover_image.isNullOrEmpty()) {
                "https://5.imimg.com/data5/BI/UR/MY-60381031/cambridge-checkpoint-mathematics-course-book-7-mathematic-book-500x500.png"
            } else {
                packageData.image_gallery?.cover_image
            }


            // PREFER_RGB_565 asks Glide to decode with 2 bytes per pixel and no alpha, half the
            // memory of ARGB_8888, when the image allows it.
            val options = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
            Glide.with(context)
                .setDefaultRequestOptions(options)
                .load(imageUrl)
                .into(it.imgCourse)


            // The listener is set again on every bind and captures this bind's packageData, so a
            // recycled holder opens the product it now shows.
            holder.itemView.setOnClickListener {
                // Webinars send the product id with isPrivate false; every other type sends the id
                // with the product summary and opens the private store details screen.
                if (packageData.type == "webinar"){
                    val bundle = Bundle()
                    bundle.putString("course id", packageData._id)
                    bundle.putBoolean("isPrivate", false)
                    ModuleNavigationHelper.installAndLaunchModule(
                        context,
                        "marketPlace",
                        "com.talnenia.marketplace.ui.privatestore.view.WebinarDetailsActivity",
                        bundle
                    )
                }else {
                    val bundle = Bundle()
                    bundle.putString("course id", packageData._id)
                    bundle.putSerializable("pacakge summary", packageData.summary as Serializable?)

                    ModuleNavigationHelper.installAndLaunchModule(
                        context,
                        "marketPlace",
                        "com.talnenia.marketplace.ui.privatestore.view.PrivateStoreDetailsActivity",
                        bundle
                    )

                }
            }


            // The tag is hidden for a null-type item and shown for any other, so a recycled holder
            // does not keep a tag hidden from an earlier null-type item.
            if (packageData.type == null){
                it.tag.visibility = View.GONE
            } else {
                it.tag.visibility = View.VISIBLE
            }
            // online_course and webinar use the same colour pair, as do test_series and
            // offline_product; parseColor ignores the letter case of the hex digits.
            when (packageData.type) {
                "online_course" -> {
                    it.tag.text = "Online Course"
                    it.tag.setTextColor(Color.parseColor("#1C3385"))
                    it.tag.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ECF0FE"))

                }

                "test_series" -> {
                    it.tag.text = "Test Series"
                    it.tag.setTextColor(Color.parseColor("#991938"))
                    it.tag.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#fbebef"))
                }

                "admission_fee" -> {
                    it.tag.text = "Admission Fee"
                    it.tag.setTextColor(Color.parseColor("#084307"))
                    it.tag.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#EDF3ED"))
                }
                "webinar" -> {
                    it.tag.text = "Webinar"
                    it.tag.setTextColor(Color.parseColor("#1C3385"))
                    it.tag.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ECF0FE"))
                }
                "offline_product" -> {
                    it.tag.text = "Books"
                    it.tag.setTextColor(Color.parseColor("#991938"))
                    it.tag.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FBEBEF"))
                }
            }
        }
    }

    /**
     * Counts the full courseList, since this adapter does no filtering.
     */
    override fun getItemCount() = courseList.size

    data class SampleCourse(
        val name: String,
        val progress: Int,
        val org: String,
        val tag: String
    )
}
