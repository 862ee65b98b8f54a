/*
 * Wraps the two complaint calls of UserService, passing each request body through unchanged with
 * utils.token put first; each method returns the api's Single as it is, so threading, retries and
 * error handling are left to the caller.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.complaint.ReqOrgComplaints
import com.talnenia.connect.admin.model.complaint.ReqReplyToComplain
import com.talnenia.connect.admin.model.complaint.RespOrgComplaints
import com.talnenia.connect.admin.model.complaint.RespReplyToComplain
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** Students' complaints to the institute and the admin's replies. */
class AdminComplaintRepository(private val api: UserService, private val utils: Utils) {

    fun fetchAllComplaintsInOrg(complaints: ReqOrgComplaints): Single<List<RespOrgComplaints>> =
        api.fetchOrgComplaints(utils.token, complaints)

    fun replyToComplain(complain: ReqReplyToComplain): Single<RespReplyToComplain> = api.replyToComplain(utils.token, complain)
}
