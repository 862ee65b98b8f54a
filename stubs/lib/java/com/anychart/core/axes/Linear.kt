// Stand-in for AnyChart-Android (not served by the registry): an axis.
package com.anychart.core.axes

import com.anychart.enums.Orientation

/**
 * Every setter ignores its argument and returns this; AnyChart's axis setters change the drawn
 * axis.
 */
class Linear {
    class Labels {
        fun padding(top: Int, right: Int, bottom: Int, left: Int) = this
        fun format(format: String) = this
    }

    fun orientation(orientation: Orientation) = this
    fun scale(scale: com.anychart.scales.Linear) = this
    fun labels() = Labels()
    fun title(title: String) = this
    fun drawFirstLabel(draw: Boolean) = this
    fun drawLastLabel(draw: Boolean) = this
}
