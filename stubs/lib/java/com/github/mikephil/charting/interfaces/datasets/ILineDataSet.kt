// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry).
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.Entry

interface ILineDataSet {
    val values: List<Entry>
    val color: Int
}
