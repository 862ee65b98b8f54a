package com.talnenia.connect.views.profile

import androidx.appcompat.app.AppCompatActivity

/** Opened from the profile hub. */
class MyInstituteActivity : AppCompatActivity()
