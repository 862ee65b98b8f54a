// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): the easing and
// animator the bar charts take; the animation ends at once, its phase is always 1.
package com.github.mikephil.charting.animation

fun interface EasingFunction {
    fun getInterpolation(input: Float): Float
}

object Easing {
    @JvmField
    val EaseInOutQuad = EasingFunction { t -> if (t < 0.5f) 2 * t * t else 1 - Math.pow((-2.0 * t + 2), 2.0).toFloat() / 2 }

    @JvmField
    val EaseInOutCubic = EasingFunction { t ->
        if (t < 0.5f) 4 * t * t * t else 1 - Math.pow((-2.0 * t + 2), 3.0).toFloat() / 2
    }
}

class ChartAnimator {
    var phaseY: Float = 1f
        private set

    /**
     * The duration is ignored here; the library animates phaseY over that time.
     */
    fun animateY(durationMillis: Int, easing: EasingFunction) {
        phaseY = easing.getInterpolation(1f)
    }
}
