/*
 * Field-less reply of storeQuizAnswer; callers see only success or failure.
 */
package com.talnenia.connect.model.quiz

class RespStoreQuizAnswer
