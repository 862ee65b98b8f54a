// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry): a chosen value.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val dataSetIndex: Int)
