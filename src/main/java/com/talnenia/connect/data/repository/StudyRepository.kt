/*
 * Fetches a folder's content and the organisation's old papers, adding the session token from
 * Utils to each request; the folder id is wrapped in a ReqFolderWiseContent body.
 */
package com.talnenia.connect.data.repository

import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.oldpapers.OldPaper
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import io.reactivex.Single

/** The student's study material: a content folder's files and sub-folders, and old exam papers. */
class StudyRepository(private val api: UserService, private val utils: Utils) {

    /** sort: -1 names A to Z, 1 names Z to A. */
    fun fetchFolderContent(folderId: String, sort: Int): Single<List<RespFolderWiseContent>> =
        api.fetchStudentFolderContent(utils.token, ReqFolderWiseContent(folderId), sort)

    /**
     * The organisation comes from utils.orgId at call time, not from an argument.
     */
    fun getOldPapers(): Single<List<OldPaper>> = api.getOldPapers(utils.token, utils.orgId)
}
