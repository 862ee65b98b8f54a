// Placeholder so that StatsFragment/DashBoardFragment compile while the in-tree ContentActivity.kt has not joined the
// build (issue 9 brings it in). When it joins: delete this file and its line in build-parts.txt.
package com.talnenia.connect.views.content

import androidx.appcompat.app.AppCompatActivity

class ContentActivity : AppCompatActivity()
