// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): bar entries,
// bar data sets and bar data as the app builds them.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class BarEntry(val x: Float, val y: Float)

class BarDataSet(override val values: List<BarEntry>, val label: String?) : IBarDataSet {
    override var color: Int = Color.BLACK
    var isDrawValuesEnabled = true
        private set

    override fun setDrawValues(enabled: Boolean) { isDrawValuesEnabled = enabled }
}

class BarData(vararg sets: IBarDataSet) : ChartData<IBarDataSet>(sets.toList()) {
    @set:JvmName("setIsHighlightEnabled")
    var isHighlightEnabled: Boolean = true

    fun setHighlightEnabled(enabled: Boolean) { isHighlightEnabled = enabled }
    val dataSets: List<IBarDataSet>
        @JvmName("dataSetList") get() = getDataSets()

    /**
     * Ignored here; MPAndroidChart sets the text size of the value labels on every data set.
     */
    fun setValueTextSize(size: Float) {}
}
