// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry).
package com.github.mikephil.charting.utils

object Utils {
    @JvmStatic
    fun getSDKInt(): Int = android.os.Build.VERSION.SDK_INT
}
