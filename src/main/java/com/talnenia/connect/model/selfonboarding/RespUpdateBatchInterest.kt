/*
 * Field-less reply of updateBatchInterest; only success or failure is seen.
 */
package com.talnenia.connect.model.selfonboarding

class RespUpdateBatchInterest
