/*
 * Asks for a batch's video classes; batchId stays empty until assigned.
 */
package com.talnenia.connect.model.content

/** Asks for the video classes shown to a batch. */
class ReqFetchVideos {
    var batchId: String = ""
}
