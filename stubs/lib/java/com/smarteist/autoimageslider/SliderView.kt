// Stand-in for com.github.smarteist:autoimageslider (not served by the registry): a ViewPager
// that pages through the slides of a SliderViewAdapter (no auto-scrolling or indicator).
package com.smarteist.autoimageslider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    fun setSliderAdapter(sliderAdapter: SliderViewAdapter<*>) {
        adapter = Pages(sliderAdapter)
    }

    private class Pages(val slides: SliderViewAdapter<*>) : PagerAdapter() {
        override fun getCount(): Int = slides.getCount()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = slides.createAndBind(container, position)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item
    }
}

abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> {
    open class ViewHolder(val itemView: View)

    abstract fun getCount(): Int

    abstract fun onCreateViewHolder(parent: ViewGroup?): VH

    abstract fun onBindViewHolder(viewHolder: VH?, position: Int)

    /**
     * A new holder is made and bound for every page shown and none is reused; the adapter has no
     * notifyDataSetChanged, unlike the library's, which is itself a PagerAdapter.
     */
    internal fun createAndBind(parent: ViewGroup, position: Int): View {
        val holder = onCreateViewHolder(parent)
        onBindViewHolder(holder, position)
        return holder.itemView
    }
}
