// Stand-in for AnyChart-Android (not served by the registry): a linear scale.
package com.anychart.scales

class Linear {
    companion object {
        @JvmStatic fun instantiate() = Linear()
    }

    fun minimum(value: Number) = this
    fun maximum(value: Number) = this
    fun ticks(settings: String) = this
}
