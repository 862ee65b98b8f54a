// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): axis label formatting.
package com.github.mikephil.charting.formatter

abstract class ValueFormatter {
    abstract fun getFormattedValue(value: Float): String
}

/** Labels an axis position by the label at its index. */
class IndexAxisValueFormatter(private val labels: List<String>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = labels.getOrElse(value.toInt()) { "" }
}
