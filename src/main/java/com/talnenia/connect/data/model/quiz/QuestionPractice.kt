package com.talnenia.connect.data.model.quiz

/** A practice question handed to a fragment in its arguments; nothing reads its fields yet. */
class QuestionPractice : java.io.Serializable
