/*
 * Shows text inside a circular or pill-shaped clip and can draw a coloured ring just inside that
 * edge. The outline provider, set at construction, rounds the corners by half the shorter side,
 * and clipToOutline makes that shape clip the drawing. The stroke setters store their values and
 * call invalidate, and onDraw paints the ring over the text only while the stored width is above
 * zero.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatTextView

/** A text view clipped to a circle (or a pill, when wider than tall). */
class CircularTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, minOf(view.width, view.height) / 2f)
            }
        }
        clipToOutline = true
    }

    private var strokeWidthPx = 0f
    private var strokeColorValue = Color.TRANSPARENT
    private var solidColorValue = Color.TRANSPARENT
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** A ring of this many dp round the circle (the question map of the new quiz engine). */
    fun setStrokeWidth(dp: Int) {
        strokeWidthPx = dp * resources.displayMetrics.density
        invalidate()
    }

    /** The ring's colour, as "#rrggbb". */
    fun setStrokeColor(color: String) {
        strokeColorValue = Color.parseColor(color)
        invalidate()
    }

    /** A colour kept for the circle's fill; the background drawable draws the fill shown. */
    fun setSolidColor(color: String) {
        solidColorValue = Color.parseColor(color)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (strokeWidthPx > 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidthPx
            paint.color = strokeColorValue
            // The stroke is centred on the path, so shrinking the radius by half the width keeps
            // the ring inside the view: a 100x100 view with a 6 px stroke gets radius 47, covering
            // 44 to 50.
            val radius = minOf(width, height) / 2f - strokeWidthPx / 2f
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        }
    }

}
