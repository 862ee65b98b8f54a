/*
 * A single callback, and the label it passes may be null.
 */
package com.talnenia.connect.ui.parent

/** Told which row of the home menu (BottomSheet) was picked, by its label. */
interface BottomSheetClickListner {
    fun onButtonClicked(text: String?)
}
