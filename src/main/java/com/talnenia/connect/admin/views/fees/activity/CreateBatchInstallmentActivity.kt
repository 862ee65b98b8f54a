package com.talnenia.connect.admin.views.fees.activity

import androidx.appcompat.app.AppCompatActivity

/** A fee instalment for a whole batch (filled in by the fees jobs). */
class CreateBatchInstallmentActivity : AppCompatActivity()
