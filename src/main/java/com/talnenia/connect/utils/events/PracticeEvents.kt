package com.talnenia.connect.utils.events

/** Posted by a chapter row before it opens the next screen; the chapter list shows its loader meanwhile. */
class LoadingPracticeEvent

/** Posted by a sub-topic row before it opens the next screen. */
class LoadingSubTopicPraticeEvent

/** A batch picked in CourseBatchCustomDialog: the practice tab loads its courses. */
class CourseBatchEvent(val id: String)

/** The challenge question was answered: show the next one. */
class ChallengeQuestionsEvents

/** The last challenge question was answered. */
class FinishChallengeQuestionEvents

/** An answer is being sent: the question timer stops counting. */
class PauseTimer
