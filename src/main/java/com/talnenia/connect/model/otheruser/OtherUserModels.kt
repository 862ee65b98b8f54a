/*
 * Asks for another user's profile by orgId and userId, reusing the own profile's doubt, practice
 * and challenge count types, so a change to those nested types changes both profiles.
 */
package com.talnenia.connect.model.otheruser

import com.talnenia.connect.model.profile.RespFetchprofile

data class ReqOtherUser(var orgId: String? = null, var userId: String? = null)

/** Another user's public profile: the same counts as the own profile, with name and avatar. */
data class RespOtherUser(
    val personalData: PersonalData?,
    val followers: Int?,
    val batches: Int?,
    val doubts: RespFetchprofile.Doubts?,
    val practice: RespFetchprofile.Practice?,
    val challengeData: RespFetchprofile.ChallengeData?
) {
    data class PersonalData(val name: String?, val avatar: String?, val following: Int?)
}
