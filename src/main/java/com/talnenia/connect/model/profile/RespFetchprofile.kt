/*
 * Holds the profile counts in small nested types, which RespOtherUser reuses for another user's
 * doubts, practice and challenges.
 */
package com.talnenia.connect.model.profile

/** The signed-in user's counts: followers and following, batches, follow requests, doubts, practice and challenges. */
data class RespFetchprofile(
    val personalData: PersonalData?,
    val batches: Int?,
    val followers: Int?,
    val doubts: Doubts? = null,
    val practice: Practice? = null,
    val challengeData: ChallengeData? = null
) {
    /**
     * follow and following are separate counts; subscriptions is a string.
     */
    data class PersonalData(val follow: Int?, val following: Int?, val name: String? = null, val subscriptions: String? = null)
    data class Doubts(val asked: Int?, val answered: Int?)
    data class Practice(val practiceAttempted: Int?, val noOfquestions: Int?)
    /**
     * Counts the challenges the user created and those accepted.
     */
    data class ChallengeData(val challengeCreated: Int?, val accepted: Int?)
}
