/*
 * Asks for a batch's live classes; batchId stays null until set.
 */
package com.talnenia.connect.model.liveclasses

/** Asks for one batch's live classes. */
class ReqBatchWiseLiveClasses {
    var batchId: String? = null
}
