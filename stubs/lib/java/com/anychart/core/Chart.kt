// Stand-in for AnyChart-Android (not served by the registry).
package com.anychart.core

open class Chart {
    /** Draws the chart's data into a view of this size; charts that keep no data draw nothing. */
    open fun draw(canvas: android.graphics.Canvas, width: Int, height: Int) {}
}
