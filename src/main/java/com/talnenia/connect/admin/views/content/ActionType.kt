/*
 * Lists five plain action types with no data or behavior.
 */
package com.talnenia.connect.admin.views.content

enum class ActionType {
    CLASS,
    SECTION,
    LECTURE,
    CONTENT,
    VIEWABLE_CONTENT
}
