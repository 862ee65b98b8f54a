package com.talnenia.connect.admin.views.notification.activity

import androidx.appcompat.app.AppCompatActivity

/** Composing a push notification (filled in by the notifications jobs). */
class CreateNotificationActivity : AppCompatActivity()
