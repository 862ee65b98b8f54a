// Stand-in for AnyChart-Android (not served by the registry): fills and strokes.
package com.anychart.graphics.vector

open class Fill

class SolidFill(val color: String, val opacity: Double) : Fill()

class GradientKey(color: String, offset: Double, opacity: Double)

class LinearGradientStroke(
    angle: Double, mode: Any?, keys: Array<GradientKey>, thickness: Any?, opacity: Any?,
    keepAngle: Boolean, dash: Double, lineJoin: Double
)
