/*
 * Forwards the check and send calls for admin feedback to UserService with utils.token first,
 * returning each api Single as it is; neither method calls the other, so a caller wanting to check
 * before sending must chain them itself.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.ReqCheckAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespCheckAdminFeedback
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** The admin's feedback on the platform: whether it was given, and sending it. */
class AdminFeedbackRepository(private val api: UserService, private val utils: Utils) {

    fun checkFeedback(body: ReqCheckAdminFeedback): Single<RespCheckAdminFeedback> = api.checkAdminFeedback(utils.token, body)

    fun sendFeedback(body: ReqAdminFeedback): Single<RespAdminFeedback> = api.sendAdminFeedback(utils.token, body)
}
