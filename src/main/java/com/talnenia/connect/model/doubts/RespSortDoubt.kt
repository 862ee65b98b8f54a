/*
 * Wraps the doubts matching a subject and chapter filter under data.
 */
package com.talnenia.connect.model.doubts

import com.talnenia.connect.data.model.doubts.Doubt

data class RespSortDoubt(val data: List<Doubt>?)
