// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): draws a bar
// chart's bars as rectangles from the axis minimum up to each entry's value.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler

open class BarChartRenderer(
    protected val mChart: BarChart,
    protected val mAnimator: ChartAnimator,
    protected val mViewPortHandler: ViewPortHandler
) {
    protected val mRenderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun drawData(c: Canvas) {
        val data = mChart.data
        data.getDataSets().forEachIndexed { index, set -> drawDataSet(c, set, index) }
    }

    protected open fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        mRenderPaint.color = dataSet.color
        for (bar in barRects(dataSet)) c.drawRect(bar, mRenderPaint)
    }

    /** Each entry's bar in view pixels: centred on its x, 0.85 of a slot wide, scaled to the largest value. */
    protected fun barRects(dataSet: IBarDataSet): List<RectF> {
        val area = mViewPortHandler.contentRect
        val entries = dataSet.values
        if (entries.isEmpty() || area.width() <= 0f) return emptyList()
        val minX = mChart.xAxis.axisMinimum
        val maxX = maxOf(entries.maxOf { it.x } + 0.5f, minX + 1f)
        // Heights scale so the largest value, or 1 if larger, fills the area: 2 and 4 give half
        // and full height, ignoring the y-axis range MPAndroidChart would use.
        val maxY = maxOf(entries.maxOf { it.y }, 1f)
        val slot = area.width() / (maxX - minX)
        return entries.map { e ->
            val centre = area.left + (e.x - minX) * slot
            val top = area.bottom - e.y / maxY * area.height() * mAnimator.phaseY
            RectF(centre - slot * 0.425f, top, centre + slot * 0.425f, area.bottom)
        }
    }
}
