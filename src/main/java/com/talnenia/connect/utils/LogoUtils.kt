package com.talnenia.connect.utils

import android.content.Context

/** Holder for the institute logo helpers; no members are called yet. */
class LogoUtils(private val context: Context)
