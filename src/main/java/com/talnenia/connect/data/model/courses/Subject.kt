package com.talnenia.connect.data.model.courses

class Subject
