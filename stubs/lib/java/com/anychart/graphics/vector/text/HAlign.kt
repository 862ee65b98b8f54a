// Stand-in for AnyChart-Android (not served by the registry).
package com.anychart.graphics.vector.text

enum class HAlign { START }
