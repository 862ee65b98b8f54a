// Stand-in for AnyChart-Android (not served by the registry): the 3D column chart the app builds,
// drawn as stacked columns, one per row of its data, each series in its fill colour.
package com.anychart

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.anychart.core.Chart
import com.anychart.data.Mapping
import com.anychart.enums.HoverMode
import com.anychart.enums.ScaleStackMode
import com.anychart.enums.TooltipDisplayMode
import com.anychart.graphics.vector.SolidFill

class Cartesian3d : Chart() {
    /** The columns' series in the order added; each reads one field of the data's rows. */
    val series = ArrayList<Column3d>()

    fun yScale() = Scale()
    fun animation(enabled: Boolean) = this
    fun title() = Text()
    fun legend() = Text()
    fun xAxis(index: Int) = Axis3d()
    fun yAxis(index: Int) = Axis3d()
    fun interactivity() = Interactivity()
    fun tooltip() = Tooltip()
    fun xGrid(index: Int) = Grid()
    fun yGrid(index: Int) = Grid()

    fun column(mapping: Mapping): Column3d {
        val column = Column3d(mapping)
        series.add(column)
        return column
    }

    /**
     * This draws flat stacked rectangles only, with no axes, labels, grid, legend, title or
     * tooltip, all of which the library's 3D chart renders.
     */
    override fun draw(canvas: Canvas, width: Int, height: Int) {
        val rows = series.firstOrNull()?.mapping?.set?.rows ?: return
        if (rows.isEmpty() || width == 0 || height == 0) return
        fun value(row: com.anychart.chart.common.dataentry.DataEntry, s: Column3d) = (row.values[s.mapping.field] as? Number)?.toFloat() ?: 0f
        val highest = rows.maxOf { row -> series.sumOf { value(row, it).toDouble() } }.toFloat().coerceAtLeast(1f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val slot = width.toFloat() / rows.size
        rows.forEachIndexed { i, row ->
            var top = height.toFloat()
            for (s in series) {
                val h = value(row, s) / highest * (height - 16)
                paint.color = s.color
                canvas.drawRect(i * slot + slot / 4, top - h, (i + 1) * slot - slot / 4, top, paint)
                top -= h
            }
        }
    }

    class Column3d(val mapping: Mapping) {
        var seriesName: String = ""
            private set
        var color: Int = Color.GRAY
            private set

        fun name(name: String): Column3d {
            seriesName = name
            return this
        }

        fun fill(fill: SolidFill): Column3d {
            color = Color.parseColor(fill.color)
            return this
        }

        /**
         * Stroke and hover settings are ignored here, unlike the library.
         */
        fun stroke(stroke: String) = this
        fun hovered() = this
    }

    class Text {
        fun padding(top: Double, right: Double, bottom: Double, left: Double) = this
        fun enabled(enabled: Boolean) = this
        fun fontSize(size: Double) = this
        fun fontSize(size: String) = this
        fun fontColor(color: String) = this
        fun format(format: String) = this
        fun text(text: String) = this
    }

    class Axis3d {
        fun stroke(stroke: String) = this
        fun labels() = Text()
        fun title() = Text()
    }

    class Grid {
        fun stroke(color: String, thickness: Double, dash: String?, join: String?, cap: String?) = this
    }
}
