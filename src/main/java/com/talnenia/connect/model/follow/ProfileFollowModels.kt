/*
 * Carries the profile's follower, following and pending-request lists; accepting sends a pending
 * item's _id back as followRequestId, and the accept reply has no fields.
 */
package com.talnenia.connect.model.follow

data class ReqMyFollower(var orgId: String? = null)

data class RespMyFollower(val followers: List<FollowersItem>?)

data class FollowersItem(val by: FollowUser?)

data class ReqMyFollowing(var orgId: String? = null)

data class RespMyFollowing(val following: List<FollowingItem?>?)

data class ReqPending(var orgId: String? = null)

/** Incoming follow requests, each with the id used to accept it. */
data class RespPending(val following: List<ItemFollowing?>?)

data class ItemFollowing(val _id: String?, val by: FollowUser?)

data class ReqAccept(var followRequestId: String? = null)

class RespAccept
