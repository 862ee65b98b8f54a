// Stand-in for CardSlider (com.github.islamkhsh:CardSlider, not served by the registry): the
// adapter of a card carousel, a RecyclerView.Adapter whose subclasses bind through bindVH.
package com.github.islamkhsh

import androidx.recyclerview.widget.RecyclerView

abstract class CardSliderAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    abstract fun bindVH(holder: VH, position: Int)

    override fun onBindViewHolder(holder: VH, position: Int) = bindVH(holder, position)
}
