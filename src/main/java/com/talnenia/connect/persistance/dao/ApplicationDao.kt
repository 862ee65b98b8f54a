/*
 * Keeps per-question answer state in a local SQLite file. updateUserResponse writes one
 * quiz_response row per question id, replacing any earlier one, and getQuestionStatusById and
 * queStatus read it back. The schema version stays 1, so table creation relies on IF NOT EXISTS,
 * not on upgrades.
 */
package com.talnenia.connect.persistance.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.content.ContentValues
import com.talnenia.connect.data.model.quiz.QuizUserResponse

/** The app's local database (quiz answers kept on the device); emptied at log-out. */
class ApplicationDao(context: Context) : SQLiteOpenHelper(context, "connect.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // user_response is created and emptied here, but no method of this class reads or writes
        // its rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_response (id TEXT PRIMARY KEY, data TEXT)")
        createQuizResponses(db)
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        // Quiz analysis, the new quiz engine and quiz preview: a database made before this table
        // existed gets it on opening.
        if (!db.isReadOnly) createQuizResponses(db)
    }

    private fun createQuizResponses(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS quiz_response (id TEXT PRIMARY KEY, status INTEGER, option TEXT)")
    }

    /**
     * Empty: the version stays 1, so there is no older schema number to migrate from.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun deleteAllData() {
        writableDatabase.delete("user_response", null, null)
        writableDatabase.delete("quiz_response", null, null)
    }

    /** Forgets the answers of the quiz taken before, as a new one starts. */
    fun clearQuizResponses() {
        writableDatabase.delete("quiz_response", null, null)
    }

    /** Keeps a question's answer state, replacing what was kept for it. */
    fun updateUserResponse(response: QuizUserResponse) {
        // ques_status fills status and optionId fills option; id is the primary key, so
        // CONFLICT_REPLACE swaps out the question's earlier row instead of failing.
        val values = ContentValues()
        values.put("id", response.ques_id)
        values.put("status", response.ques_status)
        values.put("option", response.optionId)
        writableDatabase.insertWithOnConflict("quiz_response", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** A question's kept answer state, or null when none is kept. */
    fun getQuestionStatusById(questionId: String): QuizUserResponse? {
        // Column 0 is status and column 1 is option; use closes the cursor on every return path.
        readableDatabase.query("quiz_response", arrayOf("status", "option"), "id = ?", arrayOf(questionId), null, null, null).use {
            if (!it.moveToFirst()) return null
            // A null option becomes empty, and questionId comes from the argument, not the row.
            val option = it.getString(1) ?: ""
            return QuizUserResponse(questionId, it.getInt(0), option, option)
        }
    }

    /** A question's answer state (see [QuizUserResponse]); 0 when nothing is kept. */
    fun queStatus(questionId: String): Int = getQuestionStatusById(questionId)?.ques_status ?: 0
}
