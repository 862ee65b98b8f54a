package com.talnenia.connect.utils.events

/** The admin's answer to a quiz delete confirmation: true to delete. */
class QuizDeleteEvent(val delete: Boolean)
