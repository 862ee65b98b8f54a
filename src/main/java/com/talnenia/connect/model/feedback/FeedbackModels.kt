/*
 * Sends feedback with every field a string, rating included; the answer holds only the new entry's
 * id.
 */
package com.talnenia.connect.model.feedback

data class ReqFeedback(
    var orgId: String = "",
    var comment: String = "",
    var feedbackType: String = "",
    var feedbackableId: String = "",
    var source: String = "",
    var rating: String = "",
    var resolution: String = ""
)

data class RespFeedback(val _id: String?)
