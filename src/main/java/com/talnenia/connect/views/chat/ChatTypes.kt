package com.talnenia.connect.views.chat

import okhttp3.ResponseBody

/** The answer to a push request, which the chat screens do not read. */
typealias joinGroupResponse = ResponseBody
