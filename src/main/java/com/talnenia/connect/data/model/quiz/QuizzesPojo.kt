/*
 * A batch's schedule is split into ongoing, upcoming and completed lists, each defaulting to
 * empty. Each Scheduled window carries a start, an end and its quiz details, which may be null.
 * Each QuizDetail's settings give the number of attempts allowed and a numeric-question limit for
 * each of physics, chemistry and maths.
 */
package com.talnenia.connect.data.model.quiz

/** A batch's quizzes, scheduled as ongoing, upcoming or completed. */
data class QuizzesPojo(val batch: Batch) {
    data class Batch(val ongoing: List<Scheduled> = listOf(), val upcoming: List<Scheduled> = listOf(), val completed: List<Scheduled> = listOf())

    data class Scheduled(val scheduleStart: String, val scheduleEnd: String, val quizDetails: List<QuizDetail>?)

    data class QuizDetail(
        val id: String,
        val name: String,
        val instructions: List<String>,
        val duration: Int,
        val settings: Settings,
        val jeePatternVersion: String?
    )

    data class Settings(val attempts: Int, val jeePatternLimit: JeePatternLimit)

    data class JeePatternLimit(val physics: SubjectLimit, val chemistry: SubjectLimit, val maths: SubjectLimit)

    data class SubjectLimit(val subjectId: String, val numeric: Int)
}
