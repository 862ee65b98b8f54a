// Placeholder so that StatsFragment/DashBoardFragment compile while the in-tree PaymentHistoryActivity.kt has not joined the
// build (the fees issue brings it in). When it joins: delete this file and its line in build-parts.txt.
package com.talnenia.connect.views.fee.activity

import androidx.appcompat.app.AppCompatActivity

class PaymentHistoryActivity : AppCompatActivity()
