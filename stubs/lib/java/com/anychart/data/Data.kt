// Stand-in for AnyChart-Android (not served by the registry): a data set and its mappings.
package com.anychart.data

import com.anychart.chart.common.dataentry.DataEntry

/** One field of a data set's rows as a series' values, e.g. "{ x: 'x', value: 'value2' }". */
class Mapping(val set: Set? = null, val field: String = "value")

class Set {
    companion object {
        @JvmStatic fun instantiate() = Set()
    }

    var rows: List<DataEntry> = listOf()
        private set

    fun data(data: List<DataEntry>): Set {
        rows = data
        return this
    }

    /**
     * Only the value field is read; the library maps every field the string names.
     */
    fun mapAs(mapping: String) = Mapping(this, Regex("value:\\s*'([^']*)'").find(mapping)?.groupValues?.get(1) ?: "value")
}
