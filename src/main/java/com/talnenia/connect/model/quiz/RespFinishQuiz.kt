/*
 * Field-less reply of finishQuiz; only success or failure is observable.
 */
package com.talnenia.connect.model.quiz

class RespFinishQuiz
