// Placeholder so that StatsFragment/DashBoardFragment compile while the in-tree PracticeDetailsActivity.kt has not joined the
// build (issue 7 brings it in). When it joins: delete this file and its line in build-parts.txt.
package com.talnenia.connect.ui.parent.practice

import androidx.appcompat.app.AppCompatActivity

class PracticeDetailsActivity : AppCompatActivity()
