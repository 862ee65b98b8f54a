// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): its colour
// sets and a point.
package com.github.mikephil.charting.utils

import android.graphics.Color

object ColorTemplate {
    @JvmField val VORDIPLOM_COLORS = intArrayOf(Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140), Color.rgb(140, 234, 255), Color.rgb(255, 140, 157))
    @JvmField val JOYFUL_COLORS = intArrayOf(Color.rgb(217, 80, 138), Color.rgb(254, 149, 7), Color.rgb(254, 247, 120), Color.rgb(106, 167, 134), Color.rgb(53, 194, 209))
    @JvmField val COLORFUL_COLORS = intArrayOf(Color.rgb(193, 37, 82), Color.rgb(255, 102, 0), Color.rgb(245, 199, 0), Color.rgb(106, 150, 31), Color.rgb(179, 100, 53))
    @JvmField val LIBERTY_COLORS = intArrayOf(Color.rgb(207, 248, 246), Color.rgb(148, 212, 212), Color.rgb(136, 180, 187), Color.rgb(118, 174, 175), Color.rgb(42, 109, 130))
    @JvmField val PASTEL_COLORS = intArrayOf(Color.rgb(64, 89, 128), Color.rgb(149, 165, 124), Color.rgb(217, 184, 162), Color.rgb(191, 134, 134), Color.rgb(179, 48, 80))

    @JvmStatic fun getHoloBlue(): Int = Color.rgb(51, 181, 229)
}

/**
 * The x and y here are fixed and there is no getInstance pool, unlike MPAndroidChart's point,
 * whose x and y fields can be changed.
 */
class MPPointF(val x: Float, val y: Float)
