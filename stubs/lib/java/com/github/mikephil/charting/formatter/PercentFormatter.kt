// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): values as
// percentages.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.charts.PieChart

class PercentFormatter(private val chart: PieChart) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = String.format(java.util.Locale.US, "%.1f %%", value)
}
