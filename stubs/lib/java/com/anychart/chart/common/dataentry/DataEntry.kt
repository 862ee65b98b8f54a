// Stand-in for AnyChart-Android (not served by the registry): a data row of named values.
package com.anychart.chart.common.dataentry

open class DataEntry {
    val values = HashMap<String, Any?>()
    fun setValue(key: String, value: Any?) { values[key] = value }
}

open class ValueDataEntry(x: Any, value: Number) : DataEntry() {
    init {
        setValue("x", x)
        setValue("value", value)
    }
}
