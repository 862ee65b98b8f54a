package com.talnenia.connect.model.chat

/** One chat message as read back from messages/<chatId>/<position>. */
data class ChatModel(
    var from: String? = null,
    var to: String? = null,
    var message: String? = null
)
