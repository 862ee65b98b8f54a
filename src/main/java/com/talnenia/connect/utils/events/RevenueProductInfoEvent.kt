package com.talnenia.connect.utils.events

/** A product's sales page reporting its title and units sold for the period it shows ("Week", "Year", "Custom"). */
data class RevenueProductInfoEvent(val title: String, val unitsSold: Int, val period: String, val isChanged: Boolean)
