// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry).
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.BarEntry

interface IBarDataSet {
    val values: List<BarEntry>
    val color: Int
    fun setDrawValues(enabled: Boolean)
}
