package com.talnenia.connect.utils.events

/** Asks the quiz list screens to load again (after a delete, restore or clone). */
class RefreshQuiz
