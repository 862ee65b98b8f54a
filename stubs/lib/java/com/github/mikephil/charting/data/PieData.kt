// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): a pie
// chart's entries, its data set and data.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.MPPointF

class PieEntry(val value: Float, val label: String)

class PieDataSet(val entries: List<PieEntry>, val label: String) {
    var colors: List<Int> = listOf()
        private set

    fun setColors(colors: List<Int>) { this.colors = colors }
    fun setDrawIcons(enabled: Boolean) {}
    /**
     * Ignored, so slices touch; MPAndroidChart leaves this many dp between adjacent slices.
     */
    fun setSliceSpace(space: Float) {}
    fun setIconsOffset(offset: MPPointF) {}
    fun setSelectionShift(shift: Float) {}
}

class PieData(private val set: PieDataSet) {
    fun getDataSet(): PieDataSet = set
    fun setValueFormatter(formatter: ValueFormatter) {}
    fun setValueTextSize(size: Float) {}
    fun setValueTextColor(color: Int) {}
}
