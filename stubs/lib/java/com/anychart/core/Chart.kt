// Stand-in for AnyChart-Android (not served by the registry).
package com.anychart.core

open class Chart
