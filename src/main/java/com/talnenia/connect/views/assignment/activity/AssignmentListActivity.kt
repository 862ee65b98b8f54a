package com.talnenia.connect.views.assignment.activity

import androidx.appcompat.app.AppCompatActivity

/** Opened from the profile hub; its screen comes with issue 9. */
class AssignmentListActivity : AppCompatActivity()
