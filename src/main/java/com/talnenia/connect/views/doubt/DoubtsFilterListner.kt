/*
 * Callback that passes an id string together with a list position.
 */
package com.talnenia.connect.views.doubt

interface DoubtsFilterListner {
    fun click(id: String, pos: Int)
}
