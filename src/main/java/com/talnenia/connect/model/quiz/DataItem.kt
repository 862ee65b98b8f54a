/*
 * A quiz question that can go through Java serialization, since it and its nested option and
 * subject classes all implement Serializable; a passage nests its own questions as further
 * DataItem values.
 */
package com.talnenia.connect.model.quiz

import java.io.Serializable

/** A quiz question; a passage carries its questions in [questions]. */
data class DataItem(
    var id: String? = null,
    var body: String? = null,
    var questionType: String? = null,
    var isPassage: Boolean? = false,
    var options: List<OptionsItem?>? = null,
    var subject: Subject? = null,
    var questions: List<DataItem>? = null
) : Serializable {
    data class OptionsItem(var id: String? = null, var value: String? = null) : Serializable
    data class Subject(var id: String? = null, var name: String? = null) : Serializable
}
