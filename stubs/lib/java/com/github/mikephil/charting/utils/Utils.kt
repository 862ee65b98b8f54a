// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry).
package com.github.mikephil.charting.utils

object Utils {
    @JvmStatic
    fun getSDKInt(): Int = android.os.Build.VERSION.SDK_INT
}

/** The chart's drawing area: the view's size less a small margin. */
class ViewPortHandler {
    val contentRect = android.graphics.RectF()

    fun setChartDimens(width: Float, height: Float) {
        contentRect.set(16f, 16f, width - 16f, height - 16f)
    }
}
