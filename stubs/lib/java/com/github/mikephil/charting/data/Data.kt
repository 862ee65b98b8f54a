// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): entries,
// data sets and chart data as the app builds them.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class Entry(val x: Float, val y: Float, val icon: Drawable? = null)

open class ChartData<S>(private val sets: List<S>) {
    fun getDataSets(): List<S> = sets
    fun getDataSetCount(): Int = sets.size
    fun getDataSetByIndex(index: Int): S = sets[index]
    /**
     * Empty here; MPAndroidChart recomputes the data's minimum and maximum values from its sets.
     */
    fun notifyDataChanged() {}
}

class LineData(sets: List<ILineDataSet>) : ChartData<ILineDataSet>(sets)

class ScatterData(sets: List<ScatterDataSet>) : ChartData<ScatterDataSet>(sets)

class LineDataSet(values: List<Entry>, val label: String?) : ILineDataSet {
    enum class Mode { LINEAR, CUBIC_BEZIER }

    private var entries = values
    override val values: List<Entry> get() = entries
    override var color: Int = Color.BLACK
    var lineWidth: Float = 1f
    var circleRadius: Float = 4f
    var valueTextSize: Float = 9f
    var fillDrawable: Drawable? = null
    var fillColor: Int = Color.BLACK
    private var mode = Mode.LINEAR
    private var drawCircles = true
    private var drawValues = true

    fun setValues(values: List<Entry>) { entries = values }
    fun notifyDataSetChanged() {}
    fun getMode(): Mode = mode
    fun setMode(mode: Mode) { this.mode = mode }
    fun isDrawCirclesEnabled(): Boolean = drawCircles
    fun setDrawCircles(enabled: Boolean) { drawCircles = enabled }
    fun isDrawValuesEnabled(): Boolean = drawValues
    fun setDrawValues(enabled: Boolean) { drawValues = enabled }
    fun setDrawIcons(enabled: Boolean) {}
    fun enableDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {}
    fun setCircleColor(color: Int) {}
    fun setDrawCircleHole(enabled: Boolean) {}
    fun setDrawFilled(enabled: Boolean) {}
    fun setFillFormatter(formatter: IFillFormatter) {}
}

class ScatterDataSet(val values: List<Entry>, val label: String?) {
    private var color = Color.BLACK
    fun setScatterShape(shape: com.github.mikephil.charting.charts.ScatterChart.ScatterShape) {}
    fun setColor(color: Int) { this.color = color }
    fun getColor(): Int = color
}
