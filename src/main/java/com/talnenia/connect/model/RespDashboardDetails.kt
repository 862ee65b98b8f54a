/*
 * Every field is private and read through its get method; most lists and their entries may be
 * null.
 */
package com.talnenia.connect.model

/** The student's dashboard figures: counts per kind, fees still due, attendance and quiz scores. */
data class RespDashboardDetails(
    private val attempts: List<Count?>?,
    private val doubts: List<Count>,
    private val answers: List<Count>?,
    private val feesRemaining: List<Fee?>,
    private val attendance: List<Attendance?>?,
    private val quizScores: List<QuizScore?>
) {
    fun getAttempts() = attempts
    fun getDoubts() = doubts
    fun getAnswers() = answers
    fun getFeesRemaining() = feesRemaining
    fun getAttendance() = attendance
    fun getQuizScores() = quizScores

    /**
     * Count is shared by attempts, doubts and answers, though it holds only a quizzes number.
     */
    data class Count(private val quizzes: Int?) {
        fun getQuizzes() = quizzes
    }

    data class Fee(private val due: Int?) {
        fun getDue() = due
    }

    data class Attendance(private val present: Boolean?) {
        fun getPresent() = present
    }

    /**
     * totalMarks is a Double, unlike the Int counts, so fractional marks survive.
     */
    data class QuizScore(private val totalMarks: Double?) {
        fun getTotalMarks() = totalMarks
    }
}
