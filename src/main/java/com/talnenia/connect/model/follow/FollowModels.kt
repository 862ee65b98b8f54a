/*
 * Carries the following list and the challenge flow: storing a challenge returns its _id, and
 * initializing that challenge returns a practice attempt id.
 */
package com.talnenia.connect.model.follow

data class ReqMyFollowers(var orgId: String = "")

data class RespMyFollowers(val following: List<FollowingItem?>?)

data class FollowingItem(val to: FollowUser?)

data class FollowUser(val _id: String?, val name: String?, val extras: FollowExtras?)

data class FollowExtras(val avatar: String?)

/** A new challenge: what to practise, how many questions, and the opponents. */
data class ReqStoreChallenge(
    var orgId: String = "",
    var practicableType: String = "",
    var practicableId: String = "",
    var noq: Int = 0,
    var userDetails: List<UserDetailsItem> = emptyList()
)

/**
 * One opponent, given by user id.
 */
data class UserDetailsItem(var userId: String = "")

data class RespStoreChallenge(val _id: String?)

/**
 * Takes the challengeId that RespStoreChallenge returned, along with the practicable type and id.
 */
data class ReqInitializeChallenge(
    var challengeId: String = "",
    var practicableType: String = "",
    var practicableId: String = "",
    var orgId: String = ""
)

data class RespInitializeChallenge(val practiceAttemptId: String?)
