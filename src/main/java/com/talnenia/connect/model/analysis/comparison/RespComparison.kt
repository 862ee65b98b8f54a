/*
 * Both sides share Settings, so a topper and this attempt can be compared field by field.
 */
package com.talnenia.connect.model.analysis.comparison

/**
 * An attempt beside the quiz's best ones ("getComparisonData"): [toppersData] holds the best
 * attempts of other students, best first, [userData] this attempt.
 */
data class RespComparison(var toppersData: ToppersData? = null, var userData: UserData? = null)

data class ToppersData(var users: List<UsersItem?>? = null)

/**
 * Each topper's attempt is nested under attemptId, an object with its own _id, not a plain id
 * string.
 */
data class UsersItem(var name: String? = null, var attemptId: AttemptIdItem? = null)

data class AttemptIdItem(var _id: String? = null, var settings: Settings? = null)

/**
 * userData holds its _id and settings directly, without the AttemptIdItem layer.
 */
data class UserData(var _id: String? = null, var settings: Settings? = null)

/** An attempt's counts; [totalTime] is in seconds. */
data class Settings(
    var totalCorrect: Int? = null,
    var totalIncorrect: Int? = null,
    var totalUnattempted: Int? = null,
    var totalTime: Int? = null,
    var score: Int? = null
)
