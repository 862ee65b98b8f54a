package com.talnenia.connect.views.profile

import androidx.appcompat.app.AppCompatActivity

/** Opened from the profile hub; its screen comes with issue 10. */
class MyInstituteActivity : AppCompatActivity()
