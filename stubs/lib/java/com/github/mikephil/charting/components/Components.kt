// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): the chart
// components the app configures; only the axis range is used when drawing.
package com.github.mikephil.charting.components

class Description {
    var isEnabled: Boolean = true
        @JvmName("assignEnabled") set
    fun setEnabled(enabled: Boolean) { isEnabled = enabled }
}

class Legend {
    enum class LegendForm { LINE }
    enum class LegendVerticalAlignment { TOP, BOTTOM }
    enum class LegendHorizontalAlignment { CENTER, RIGHT }
    enum class LegendOrientation { HORIZONTAL, VERTICAL }

    var form: LegendForm? = null
    var isEnabled: Boolean = true
        @JvmName("assignEnabled") set
    fun setVerticalAlignment(alignment: LegendVerticalAlignment) {}
    fun setHorizontalAlignment(alignment: LegendHorizontalAlignment) {}
    fun setOrientation(orientation: LegendOrientation) {}
    fun setDrawInside(inside: Boolean) {}
    fun setTextSize(size: Float) {}
    fun setXOffset(offset: Float) {}
    fun setYOffset(offset: Float) {}
    fun setXEntrySpace(space: Float) {}
    fun setYEntrySpace(space: Float) {}
    fun setWordWrapEnabled(enabled: Boolean) {}
}

class LimitLine(val limit: Float, val label: String) {
    enum class LimitLabelPosition { RIGHT_TOP, RIGHT_BOTTOM }

    var lineWidth: Float = 2f
    var labelPosition: LimitLabelPosition = LimitLabelPosition.RIGHT_TOP
    var textSize: Float = 10f
    fun enableDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {}
}

open class AxisBase {
    private var min: Float? = null
    private var max: Float? = null
    val limitLines = ArrayList<LimitLine>()

    /**
     * Reads 0 until a minimum is set, whatever the data; MPAndroidChart instead computes an unset
     * minimum from the data's own lowest value.
     */
    var axisMinimum: Float
        get() = min ?: 0f
        @JvmName("assignAxisMinimum") set(value) { min = value }
    var isEnabled: Boolean = true
        @JvmName("assignEnabled") set
    var granularity: Float = 1f
    var isGranularityEnabled: Boolean = false
    var labelCount: Int = 6
    var textColor: Int = android.graphics.Color.BLACK
    var gridColor: Int = android.graphics.Color.GRAY
    var valueFormatter: com.github.mikephil.charting.formatter.ValueFormatter? = null
    fun setCenterAxisLabels(enabled: Boolean) {}
    fun setDrawGridLinesBehindData(enabled: Boolean) {}
    fun setDrawAxisLine(enabled: Boolean) {}
    fun axisMinimumOrNull(): Float? = min
    fun axisMaximumOrNull(): Float? = max
    fun setAxisMinimum(value: Float) { min = value }
    fun setAxisMaximum(value: Float) { max = value }
    fun setEnabled(enabled: Boolean) { isEnabled = enabled }
    fun setDrawGridLines(enabled: Boolean) {}
    fun enableGridDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {}
    fun setDrawLimitLinesBehindData(enabled: Boolean) {}
    fun addLimitLine(line: LimitLine) { limitLines.add(line) }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { BOTTOM }

    var position: XAxisPosition = XAxisPosition.BOTTOM
        @JvmName("assignPosition") set
    fun setPosition(position: XAxisPosition) { this.position = position }
}

class YAxis : AxisBase() {
    var spaceBottom: Float = 0.1f
}
