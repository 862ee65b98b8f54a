// Stand-in for ClickablePieChart (com.faskn.lib, a JitPack library no registry here serves): a view
// that draws its data points as a ring of slices round a centre circle, in the given colours.
package com.faskn.lib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class ClickablePieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var points = floatArrayOf()

    /** The centre circle's colour, a colour resource id. */
    var centerColor: Int = android.R.color.white
        set(value) {
            field = value
            invalidate()
        }

    /** The slices' colours in order, colour resource ids. */
    var sliceColor: IntArray = intArrayOf()
        set(value) {
            field = value
            invalidate()
        }

    fun setDataPoints(data: FloatArray) {
        points = data
        invalidate()
    }

    /**
     * Only drawing happens here; a touch on a slice does nothing, while the library shows a popup
     * for the touched slice.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = points.sum()
        val size = minOf(width, height).toFloat()
        if (total <= 0f || size <= 0f || sliceColor.isEmpty()) return
        val box = RectF((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
        var start = -90f
        points.forEachIndexed { i, value ->
            val sweep = 360f * value / total
            paint.color = ContextCompat.getColor(context, sliceColor[i % sliceColor.size])
            canvas.drawArc(box, start, sweep, true, paint)
            start += sweep
        }
        paint.color = ContextCompat.getColor(context, centerColor)
        canvas.drawCircle(box.centerX(), box.centerY(), size / 4, paint)
    }
}
