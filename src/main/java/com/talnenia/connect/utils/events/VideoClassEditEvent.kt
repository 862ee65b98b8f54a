package com.talnenia.connect.utils.events

import com.talnenia.connect.admin.model.content.RespFetchVideoBatch

/** Edit this video class. */
class VideoClassEditEvent(val classItem: RespFetchVideoBatch)
