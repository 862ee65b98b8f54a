/*
 * Callback contract: implementers receive a selected batch's id string.
 */
package com.talnenia.connect.views.quiz

interface BatchSelectListener {
    fun batchSelect(id: String)
}
