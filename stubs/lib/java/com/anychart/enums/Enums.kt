// Stand-in for AnyChart-Android (not served by the registry): the enum values the app names.
package com.anychart.enums

enum class HoverMode { BY_SPOT, BY_X }
enum class MarkerType { CIRCLE }
enum class Orientation { LEFT, BOTTOM }
enum class ScaleStackMode { VALUE }
enum class TooltipDisplayMode { UNION }
