/*
 * Sets visibility to VISIBLE or GONE; the extension forms carry their own JVM names so they don't
 * clash with the plain calls' identical signatures.
 */
package com.talnenia.connect.utils

import android.view.View

/** Shows and hides views, as calls or as extensions. */
object ViewUtils {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmName("showThis")
    fun View.show() = show(this)

    @JvmName("hideThis")
    fun View.hide() = hide(this)
}
