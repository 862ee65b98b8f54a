package com.talnenia.connect.data.model.quiz

class QuizSingle
