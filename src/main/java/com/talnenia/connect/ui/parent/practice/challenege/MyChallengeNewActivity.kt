package com.talnenia.connect.ui.parent.practice.challenege

import androidx.appcompat.app.AppCompatActivity

/** Opened from the profile hub; its screen comes with issue 7. */
class MyChallengeNewActivity : AppCompatActivity()
