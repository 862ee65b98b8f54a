// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android, not served by the registry): the
// chart builders the app calls. AnyChart renders through a WebView script that is not here; the builders
// keep nothing and the view draws nothing.
package com.anychart

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.anychart.chart.common.dataentry.DataEntry
import com.anychart.core.Chart
import com.anychart.core.axes.Linear
import com.anychart.data.Mapping
import com.anychart.enums.HoverMode
import com.anychart.enums.MarkerType
import com.anychart.enums.ScaleStackMode
import com.anychart.enums.TooltipDisplayMode
import com.anychart.graphics.vector.Fill
import com.anychart.graphics.vector.LinearGradientStroke
import com.anychart.graphics.vector.text.HAlign

object AnyChart {
    @JvmStatic fun cartesian() = Cartesian()
    @JvmStatic fun scatter() = Scatter()
    @JvmStatic fun column3d() = Cartesian3d()
}

class AnyChartView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** The chart shown; charts that keep their data draw it. */
    var chart: Chart? = null
        private set

    fun setChart(chart: Chart) {
        this.chart = chart
        invalidate()
    }

    override fun onDraw(canvas: android.graphics.Canvas) {
        super.onDraw(canvas)
        // Only a chart that overrides draw, such as Cartesian3d, paints anything. Cartesian and
        // Scatter charts leave this view blank, whereas the library renders them with their
        // settings.
        chart?.draw(canvas, width, height)
    }
}

class Scale {
    fun stackMode(mode: ScaleStackMode) = this
    fun minimum(value: Number) = this
    fun maximum(value: Number) = this
}

class Series {
    fun yScale(scale: com.anychart.scales.Linear) = this
    fun stroke(stroke: LinearGradientStroke, thickness: Double, dash: String?, join: String?, cap: String?) = this
}

class Interactivity {
    fun hoverMode(mode: HoverMode) = this
    fun spotRadius(radius: Double) = this
}

class Tooltip {
    fun displayMode(mode: TooltipDisplayMode) = this
    fun hAlign(align: HAlign) = this
    fun format(format: String) = this
}

class Marker {
    fun type(type: MarkerType) = this
    fun size(size: Double) = this
    fun hovered() = this
    fun fill(fill: Fill) = this
    fun stroke(color: String) = this
    fun tooltip() = Tooltip()
}

open class Cartesian : Chart() {
    fun animation(enabled: Boolean) = this
    fun title(title: String) = this
    fun yScale() = Scale()
    fun xScale() = Scale()
    fun yAxis(index: Int) = Linear()
    fun xAxis(index: Int) = Linear()
    fun column(mapping: Mapping) = Series()
    fun line(mapping: Mapping) = Series()
    fun crosshair(enabled: Boolean) = this
}

class Scatter : Cartesian() {
    fun interactivity() = Interactivity()
    fun tooltip() = Tooltip()
    fun marker(data: List<DataEntry>) = Marker()
    fun line(data: List<DataEntry>) = Series()
}
