// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): the chart
// views the app calls, drawing their data as plain lines and points in onDraw.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.ScatterData

abstract class BarLineChartBase<T : ChartData<*>>(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val description = Description()
    private val legend = Legend()
    private val xAxis = XAxis()
    private val axisLeft = YAxis()
    private val axisRight = YAxis()
    private var data: T? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun getDescription(): Description = description
    fun getLegend(): Legend = legend
    fun getXAxis(): XAxis = xAxis
    fun getAxisLeft(): YAxis = axisLeft
    fun getAxisRight(): YAxis = axisRight
    fun getData(): T? = data
    fun setData(data: T) {
        this.data = data
        invalidate()
    }

    /**
     * This only redraws; the library also recalculates the data's minimum and maximum.
     */
    fun notifyDataSetChanged() = invalidate()
    /**
     * This setter and the other empty ones below are ignored, unlike the library, which applies
     * them to touch, zoom and layout.
     */
    fun setTouchEnabled(enabled: Boolean) {}
    fun setDrawGridBackground(enabled: Boolean) {}
    fun setDragEnabled(enabled: Boolean) {}
    fun setScaleEnabled(enabled: Boolean) {}
    fun setPinchZoom(enabled: Boolean) {}
    fun setMaxHighlightDistance(distance: Float) {}
    fun setMaxVisibleValueCount(count: Int) {}
    fun setExtraBottomOffset(offset: Float) {}

    /** Lines between points when [joined], one dot per entry, scaled to the data's (or axis') range. */
    protected fun drawEntries(canvas: Canvas, sets: List<Pair<List<Entry>, Int>>, joined: Boolean) {
        val all = sets.flatMap { it.first }
        if (all.isEmpty() || width == 0 || height == 0) return
        val minX = all.minOf { it.x }
        val maxX = all.maxOf { it.x }
        val minY = axisLeft.axisMinimumOrNull() ?: all.minOf { it.y }
        val maxY = axisLeft.axisMaximumOrNull() ?: all.maxOf { it.y }
        val pad = 16f
        fun px(x: Float) = pad + if (maxX == minX) (width - 2 * pad) / 2 else (x - minX) / (maxX - minX) * (width - 2 * pad)
        fun py(y: Float) = height - pad - if (maxY == minY) (height - 2 * pad) / 2 else (y - minY) / (maxY - minY) * (height - 2 * pad)
        paint.strokeWidth = 3f
        for ((entries, color) in sets) {
            paint.color = color
            entries.forEachIndexed { i, e ->
                canvas.drawCircle(px(e.x), py(e.y), 6f, paint)
                if (joined && i > 0) canvas.drawLine(px(entries[i - 1].x), py(entries[i - 1].y), px(e.x), py(e.y), paint)
            }
        }
    }
}

class LineChart(context: Context, attrs: AttributeSet? = null) : BarLineChartBase<LineData>(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = getData() ?: return
        drawEntries(canvas, data.getDataSets().map { s -> s.values to s.color }, true)
    }
}

class ScatterChart(context: Context, attrs: AttributeSet? = null) : BarLineChartBase<ScatterData>(context, attrs) {
    enum class ScatterShape { CIRCLE }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = getData() ?: return
        drawEntries(canvas, data.getDataSets().map { s -> s.values to s.getColor() }, false)
    }
}

/** Bars drawn by its renderer, which the app may replace. */
class BarChart(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val animator = com.github.mikephil.charting.animation.ChartAnimator()
    val viewPortHandler = com.github.mikephil.charting.utils.ViewPortHandler()
    @set:JvmName("setRendererProperty")
    var renderer = com.github.mikephil.charting.renderer.BarChartRenderer(this, animator, viewPortHandler)

    fun setRenderer(renderer: com.github.mikephil.charting.renderer.BarChartRenderer) { this.renderer = renderer }
    var isDragEnabled = true
    lateinit var data: com.github.mikephil.charting.data.BarData

    fun animateY(durationMillis: Int, easing: com.github.mikephil.charting.animation.EasingFunction) {
        animator.animateY(durationMillis, easing)
        invalidate()
    }

    fun setDrawBorders(enabled: Boolean) {}
    fun setBorderColor(color: Int) {}
    fun setDrawGridBackground(enabled: Boolean) {}
    fun setDrawValueAboveBar(enabled: Boolean) {}
    fun setPinchZoom(enabled: Boolean) {}
    fun setVisibleXRange(minXRange: Float, maxXRange: Float) {}

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewPortHandler.setChartDimens(w.toFloat(), h.toFloat())
    }

    /**
     * Only the renderer's data is drawn; the library's chart also draws axes, grid, legend and
     * description.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (::data.isInitialized) renderer.drawData(canvas)
    }
}
