package com.talnenia.connect.model.profile

/** The signed-in user's counts: followers and following, batches, and follow requests. */
data class RespFetchprofile(val personalData: PersonalData?, val batches: Int?, val followers: Int?) {
    data class PersonalData(val follow: Int?, val following: Int?)
}
