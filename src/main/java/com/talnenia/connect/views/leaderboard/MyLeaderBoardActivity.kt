/*
 * Shows the leaderboard screen by inflating its layout when the activity is created, and holds no
 * state or logic of its own.
 */
package com.talnenia.connect.views.leaderboard

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R

class MyLeaderBoardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_leader_board)
    }
}
