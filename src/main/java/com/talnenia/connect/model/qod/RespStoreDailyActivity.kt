/*
 * Field-less reply of storeDailyActivity; only the call's success status is observable.
 */
package com.talnenia.connect.model.qod

class RespStoreDailyActivity
