package com.talnenia.connect.persistance.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The app's local database (quiz answers kept on the device); emptied at log-out. */
class ApplicationDao(context: Context) : SQLiteOpenHelper(context, "connect.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user_response (id TEXT PRIMARY KEY, data TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun deleteAllData() {
        writableDatabase.delete("user_response", null, null)
    }
}
