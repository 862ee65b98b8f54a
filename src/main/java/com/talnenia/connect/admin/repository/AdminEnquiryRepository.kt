/*
 * Forwards enquiry requests to UserService, adding utils.token before each request body and
 * returning the api's Single unchanged; no state is kept between calls.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.enquiry.ReqDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.model.enquiry.RespDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespSendSms
import com.talnenia.connect.admin.model.enquiry.RespStoreEnquiry
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** Enquiries made at the institute: stored, listed, deleted, answered by text message. */
class AdminEnquiryRepository(private val api: UserService, private val utils: Utils) {

    fun fetchAllEnquiries(body: ReqFetchEnquiry): Single<List<RespFetchEnquiry>> = api.fetchEnquiries(utils.token, body)

    /**
     * Everything sent comes from the ReqSendSms body; this method adds only the token.
     */
    fun sendSMS(body: ReqSendSms): Single<RespSendSms> = api.sendEnquirySms(utils.token, body)

    fun storeEnquiry(body: ReqStoreEnquiry): Single<RespStoreEnquiry> = api.storeEnquiry(utils.token, body)

    fun deleteEnquiry(body: ReqDeleteEnquiry): Single<RespDeleteEnquiry> = api.deleteEnquiry(utils.token, body)

    /**
     * Reaches api.getLinkedCourses and returns a single RespFetchOrgCourses, not a list like
     * fetchAllEnquiries.
     */
    fun fetchOrgCourses(body: ReqFetchOrgCourses): Single<RespFetchOrgCourses> = api.getLinkedCourses(utils.token, body)
}
