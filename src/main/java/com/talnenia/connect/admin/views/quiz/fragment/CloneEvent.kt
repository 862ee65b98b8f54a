package com.talnenia.connect.admin.views.quiz.fragment

/** Asks the completed-quiz list to clone the selected quiz. */
class CloneEvent
