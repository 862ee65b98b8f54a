/*
 * Forwards Zoom licence and meeting requests to UserService with utils.token first, returning each
 * api Single unchanged. Scheduling, listing, updating credentials and finishing send request
 * bodies, while the history and attendance calls take plain id and date strings. No meeting or
 * licence state is held here, so the caller must carry ids from one response into the next
 * request.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.zoom.ReqFetchLicense
import com.talnenia.connect.admin.model.zoom.ReqFinishZoomMeeting
import com.talnenia.connect.admin.model.zoom.ReqGoZoomMeeting
import com.talnenia.connect.admin.model.zoom.ReqScheduleMeeting
import com.talnenia.connect.admin.model.zoom.ReqUpdateZoomCredentials
import com.talnenia.connect.admin.model.zoom.RespFetchLicense
import com.talnenia.connect.admin.model.zoom.RespFinishZoomMeeting
import com.talnenia.connect.admin.model.zoom.RespGoZoomMeeting
import com.talnenia.connect.admin.model.zoom.RespScheduleMeeting
import com.talnenia.connect.admin.model.zoom.RespStudentsAttendanceList
import com.talnenia.connect.admin.model.zoom.RespUpdateZoomCredentials
import com.talnenia.connect.admin.model.zoom.RespZoomMeetingList
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** The institute's Zoom licences and meetings. */
class AdminLiveClassRepository(private val api: UserService, private val utils: Utils) {

    fun getZoomLicense(license: ReqFetchLicense): Single<List<RespFetchLicense>> = api.getZoomLicense(utils.token, license)

    fun scheduleZoomMeeting(meeting: ReqScheduleMeeting): Single<RespScheduleMeeting> = api.scheduleZoomMeeting(utils.token, meeting)

    fun fetchAllZoomMeeting(meeting: ReqGoZoomMeeting): Single<List<RespGoZoomMeeting>> = api.fetchAllZoomMeeting(utils.token, meeting)

    fun updateZoomCredential(credentials: ReqUpdateZoomCredentials): Single<RespUpdateZoomCredentials> =
        api.updateZoomCredential(utils.token, credentials)

    fun finishZoomMeeting(meeting: ReqFinishZoomMeeting): Single<RespFinishZoomMeeting> = api.finishZoomMeeting(utils.token, meeting)

    /**
     * zoomCredentialId and startDate are both Strings passed in this order; swapping them still
     * compiles, and the date format is not checked here.
     */
    fun fetchMeetingHistoryForDay(zoomCredentialId: String, startDate: String): Single<List<RespZoomMeetingList>> =
        api.fetchMeetingHistoryForDay(utils.token, zoomCredentialId, startDate)

    /**
     * Takes only a meeting id string, with no organisation or date, and returns a list of
     * attendance entries.
     */
    fun fetchMeetingStudentList(zoomMeetingId: String): Single<List<RespStudentsAttendanceList>> =
        api.fetchMeetingStudentList(utils.token, zoomMeetingId)
}
