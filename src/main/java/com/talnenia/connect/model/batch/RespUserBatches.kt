/*
 * Holds one of a user's batches; the nested Batches type is also reachable as model.batch.Batches.
 */
package com.talnenia.connect.model.batch

data class RespUserBatches(val batches: Batches?) {
    data class Batches(val _id: String?, val name: String?)
}
