// Stand-in for AnyChart-Android (not served by the registry): a data set and its mappings.
package com.anychart.data

import com.anychart.chart.common.dataentry.DataEntry

class Mapping

class Set {
    companion object {
        @JvmStatic fun instantiate() = Set()
    }

    fun data(data: List<DataEntry>) = this
    fun mapAs(mapping: String) = Mapping()
}
