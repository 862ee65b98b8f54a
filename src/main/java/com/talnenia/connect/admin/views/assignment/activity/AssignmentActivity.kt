package com.talnenia.connect.admin.views.assignment.activity

import androidx.appcompat.app.AppCompatActivity

/** A batch's homework (filled in by the homework jobs). */
class AssignmentActivity : AppCompatActivity()
