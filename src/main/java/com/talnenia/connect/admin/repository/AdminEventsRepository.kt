/*
 * Forwards event list, create and delete requests to UserService with utils.token first and
 * returns each api Single unchanged; only fetchEvent yields a list, the other two yield one
 * response object.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.event.ReqDeleteEvent
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.ReqViewEvents
import com.talnenia.connect.admin.model.event.RespDeleteEvent
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** The institute's events: listed, created, deleted. */
class AdminEventsRepository(private val api: UserService, private val utils: Utils) {

    fun fetchEvent(req: ReqViewEvents): Single<List<RespViewEvents>> = api.fetchOrgEvents(utils.token, req)

    fun createEvent(req: ReqEventCreate): Single<RespEventCreate> = api.createEvent(utils.token, req)

    /**
     * The api method is named deleteEvents in the plural, though one ReqDeleteEvent is passed.
     */
    fun deleteEvent(req: ReqDeleteEvent): Single<RespDeleteEvent> = api.deleteEvents(utils.token, req)
}
