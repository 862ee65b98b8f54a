/*
 * A response that wraps the doubts list under data.
 */
package com.talnenia.connect.data.model.doubts

data class DoubtsPojo(val data: List<Doubt>)
