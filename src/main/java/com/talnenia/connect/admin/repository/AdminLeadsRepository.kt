/*
 * Forwards lead requests to UserService with utils.token first. The list calls take the
 * organisation id as an argument rather than reading utils.orgId, so the caller decides which
 * organisation is queried.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.leads.ReqAddLead
import com.talnenia.connect.admin.model.leads.ReqAddMultipleLeads
import com.talnenia.connect.admin.model.leads.ReqUpdateLead
import com.talnenia.connect.admin.model.leads.RespAddLead
import com.talnenia.connect.admin.model.leads.RespAddMultipleLeads
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.model.leads.RespUpdateLead
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** The institute's leads: listed (all or by type), added one by one or many at once, updated. */
class AdminLeadsRepository(private val api: UserService, private val utils: Utils) {

    /**
     * Returns every lead of the given organisation; the filtered variant below reaches a separate
     * api call, fetchFilteredLeads.
     */
    fun getAllLeads(orgId: String): Single<List<RespFetchLeads>> = api.fetchLeads(utils.token, orgId)

    /** The lead types are sent comma-separated. */
    fun getFilteredLeads(orgId: String, filter: List<String>): Single<List<RespFetchLeads>> =
        api.fetchFilteredLeads(utils.token, orgId, filter.joinToString(","))

    fun addNewLead(body: ReqAddLead): Single<RespAddLead> = api.addLead(utils.token, body)

    /**
     * Sends all the leads in one ReqAddMultipleLeads body, so the result for the whole batch
     * arrives as one response or one error.
     */
    fun addMultipleLeads(body: ReqAddMultipleLeads): Single<RespAddMultipleLeads> = api.addMultipleLeads(utils.token, body)

    fun updateLead(body: ReqUpdateLead): Single<RespUpdateLead> = api.updateLead(utils.token, body)
}
