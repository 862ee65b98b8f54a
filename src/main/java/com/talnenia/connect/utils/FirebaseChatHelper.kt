package com.talnenia.connect.utils

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

/** The realtime database that holds the chats: "messages/<chatId>/<position>". */
object FirebaseChatHelper {
    @JvmStatic
    fun getChatRef(): DatabaseReference = FirebaseDatabase.getInstance().getReference()
}
