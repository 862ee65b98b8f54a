// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): the pie
// chart the app configures, drawing its entries as slices round a hole.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.EasingFunction
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

class PieChart(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val description = Description()
    private val legend = Legend()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var data: PieData? = null
    private var holeEnabled = true
    private var holeColor = Color.WHITE
    private var holeRadius = 50f

    fun getDescription(): Description = description
    fun getLegend(): Legend = legend
    fun getData(): PieData? = data
    fun setData(data: PieData) {
        this.data = data
        invalidate()
    }

    /**
     * Ignored, and onDraw draws no values or labels; in MPAndroidChart this shows each slice's
     * value as its percentage of the total.
     */
    fun setUsePercentValues(enabled: Boolean) {}
    fun setExtraOffsets(left: Float, top: Float, right: Float, bottom: Float) {}
    fun setDragDecelerationFrictionCoef(coefficient: Float) {}
    fun setDrawHoleEnabled(enabled: Boolean) { holeEnabled = enabled }
    fun setHoleColor(color: Int) { holeColor = color }
    fun setTransparentCircleColor(color: Int) {}
    fun setTransparentCircleAlpha(alpha: Int) {}
    fun setHoleRadius(percent: Float) { holeRadius = percent }
    fun setTransparentCircleRadius(percent: Float) {}
    fun setDrawCenterText(enabled: Boolean) {}
    /**
     * Ignored, so slices always start at the top (-90 degrees) and run clockwise; MPAndroidChart
     * turns the whole pie by this angle.
     */
    fun setRotationAngle(angle: Float) {}
    fun setRotationEnabled(enabled: Boolean) {}
    fun setHighlightPerTapEnabled(enabled: Boolean) {}
    fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListener) {}
    fun animateY(durationMillis: Int, easing: EasingFunction) = invalidate()
    fun setEntryLabelColor(color: Int) {}
    fun setEntryLabelTextSize(size: Float) {}
    fun highlightValues(highlights: Array<Highlight>?) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val set = data?.getDataSet() ?: return
        val total = set.entries.sumOf { it.value.toDouble() }.toFloat()
        val size = minOf(width, height).toFloat()
        if (total <= 0f || size <= 0f) return
        val box = RectF((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
        var start = -90f
        set.entries.forEachIndexed { i, entry ->
            val sweep = 360f * entry.value / total
            paint.color = set.colors.getOrElse(i % maxOf(set.colors.size, 1)) { Color.GRAY }
            canvas.drawArc(box, start, sweep, true, paint)
            start += sweep
        }
        if (holeEnabled) {
            paint.color = holeColor
            canvas.drawCircle(box.centerX(), box.centerY(), size / 2 * holeRadius / 100, paint)
        }
    }
}
