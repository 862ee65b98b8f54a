/*
 * Bodies for the admin quiz screens: listing quizzes by state, cloning, deleting, publishing to
 * batches with schedules, unpublishing, and reading a report and the students who did not attempt
 * a quiz. Published quizzes come back nested per batch, from ResQuizByBatchItem to Quizze to
 * QuizId. ReqQuizPublish sends the same data flattened into BatchesItem rows.
 */
package com.talnenia.connect.admin.model.quiz

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReqFetchQuiz(var orgId: String? = null, var quizType: String? = null)

/** One page of the institute's quizzes of the asked type. */
data class RespFetchQuiz(val quiz: Quiz? = null) {
    /**
     * The ongoing, upcoming and completed lists share OngoingItem, while deleted quizzes carry
     * only an id and a name.
     */
    data class Quiz(
        val ongoing: List<OngoingItem>? = null,
        val upcoming: List<OngoingItem>? = null,
        val completed: List<OngoingItem>? = null,
        val deleted: List<DeletedItem>? = null
    )
}

/** A quiz as scheduled for a batch. */
data class OngoingItem(
    var quizDetails: QuizDetails? = null,
    var scheduleStart: String? = null,
    var scheduleEnd: String? = null
) : Serializable

/**
 * This must stay Serializable: OngoingItem holds it, and serializing an OngoingItem would fail on
 * a field type that is not serializable.
 */
data class QuizDetails(
    var _id: String? = null,
    var name: String? = null,
    var instructions: List<String>? = null
) : Serializable

data class DeletedItem(val _id: String? = null, val name: String? = null)

data class ReqCloneQuiz(var orgId: String? = null, var quizId: String? = null)

data class RespCloneQuiz(val message: String? = null)

data class ReqDeleteQuiz(var orgId: String? = null, var quizId: String? = null)

data class RespDeleteQuiz(val message: String? = null)

data class ReqActiveStudents(var quizId: String? = null)

/** The batches a quiz is published to, each with its schedule. */
class ResQuizByBatch : ArrayList<ResQuizByBatchItem>()

/**
 * These fields are declared non-null, unlike most bodies in this file, so Kotlin code reads them
 * without null checks.
 */
data class ResQuizByBatchItem(val batchId: String, val batchName: String, val quizzes: List<Quizze>)

data class Quizze(val quizId: QuizId, val scheduleStart: String, val scheduleEnd: String)

/**
 * The JSON key _id maps to id; settings holds the allowed number of attempts.
 */
data class QuizId(
    @SerializedName("_id") val id: String,
    val name: String? = null,
    val duration: Int? = null,
    val published: Boolean? = null,
    val settings: QuizSettings? = null
)

data class QuizSettings(val attempts: Int? = null)

/**
 * Sends one quiz's details with one BatchesItem per batch, and each row repeats quizId alongside
 * the top-level one.
 */
data class ReqQuizPublish(
    var quizId: String? = null,
    var name: String? = null,
    var duration: Int? = null,
    var orgId: String? = null,
    var published: Boolean? = null,
    var settings: QuizSettings? = null,
    var batches: List<BatchesItem>? = null
)

data class BatchesItem(
    var batchId: String? = null,
    var quizId: String? = null,
    var scheduleStart: String? = null,
    var scheduleEnd: String? = null
)

data class RespQuizPublish(val message: String? = null)

/**
 * Unlike ReqQuizPublish, all four fields are required non-null constructor parameters, so this
 * class has no no-argument constructor.
 */
data class ReqUnpublishQuiz(val batchId: String, val orgId: String, val published: Boolean, val quizId: String)

data class RespUnpublishQuiz(val message: String? = null)

/** A quiz's summary, computed from its finished attempts, with the quiz's questions. */
data class RespQuizReport(
    val totalStudents: Int? = null,
    val attempted: Int? = null,
    val attempts: Int? = null,
    val averageScore: Double? = null,
    val highestScore: Int? = null,
    val questions: List<com.talnenia.connect.data.model.quiz.Question>? = null
)

/**
 * As a named ArrayList subclass, it keeps its element type in its superclass signature, so a
 * reflective parser can fill it from a top-level JSON array.
 */
class RespUnattemptedQuiz : ArrayList<RespUnattemptedQuizItem>()

data class RespUnattemptedQuizItem(val name: String? = null, val phone: String? = null)

/** A student in a running quiz, as the quiz screens write it to the live database. */
data class StudentLive(var name: String? = null, var finished: Boolean? = null, var type: String? = null)
