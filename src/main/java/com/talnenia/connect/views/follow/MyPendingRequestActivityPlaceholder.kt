// Placeholder so that StatsFragment/DashBoardFragment compile while the in-tree MyPendingRequestActivity.kt has not joined the
// build (issue 10 brings it in). When it joins: delete this file and its line in build-parts.txt.
package com.talnenia.connect.views.follow

import androidx.appcompat.app.AppCompatActivity

class MyPendingRequestActivity : AppCompatActivity()
