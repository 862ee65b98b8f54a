// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the registry).
package com.github.mikephil.charting.interfaces.dataprovider

interface LineDataProvider
