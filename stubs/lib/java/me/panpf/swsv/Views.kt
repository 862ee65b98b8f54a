// Stand-in for me.panpf:spider-web-score-view (not served by the registry): a score web drawn as one
// polygon of the scores, and a layout that places its children on a circle.
package me.panpf.swsv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class SpiderWebScoreView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var max = 1f
    private var scores = FloatArray(0)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x883F51B5.toInt() }

    fun setScores(maxScore: Float, scores: FloatArray) {
        max = maxScore
        this.scores = scores
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fewer than three scores draw nothing, and only the filled score polygon is drawn,
        // without the rings and spokes of the web that the library draws.
        if (scores.size < 3) return
        val cx = width / 2f
        val cy = height / 2f
        val r = minOf(cx, cy)
        val path = Path()
        scores.forEachIndexed { i, s ->
            val a = Math.PI * 2 * i / scores.size - Math.PI / 2
            val x = cx + (r * s / max * Math.cos(a)).toFloat()
            val y = cy + (r * s / max * Math.sin(a)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        canvas.drawPath(path, paint)
    }
}

class CircularLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val cx = (right - left) / 2
        val cy = (bottom - top) / 2
        val r = minOf(cx, cy)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val a = Math.PI * 2 * i / childCount - Math.PI / 2
            val x = cx + (r * Math.cos(a)).toInt() - child.measuredWidth / 2
            val y = cy + (r * Math.sin(a)).toInt() - child.measuredHeight / 2
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
        }
    }
}
