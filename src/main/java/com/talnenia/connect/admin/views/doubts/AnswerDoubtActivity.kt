package com.talnenia.connect.admin.views.doubts

/** The admin answers a doubt on the same screen a student reads its answers on. */
typealias AnswerDoubtActivity = com.talnenia.connect.ui.parent.doubts.answerdoubt.AnswerDoubtActivity
