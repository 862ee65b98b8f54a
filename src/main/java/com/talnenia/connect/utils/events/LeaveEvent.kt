package com.talnenia.connect.utils.events

/** Posted after a leave request is stored, so the list reloads. */
class LeaveEvent
