// Stand-in for SectorProgressView (com.timqi.sectorprogressview:library, not served by the registry): a ring
// drawn to the given percent; the app only sets the percent.
package com.timqi.sectorprogressview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ColorfulRingProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * In this stub the colour and stroke width are fixed and XML attributes are ignored; the
     * library reads them from the layout.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 12f; color = Color.parseColor("#1976d2") }
    var percent = 0f
        private set

    fun setPercent(percent: Float) {
        this.percent = percent
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = RectF(8f, 8f, width - 8f, height - 8f)
        canvas.drawArc(r, -90f, 360f * percent / 100f, false, paint)
    }
}
