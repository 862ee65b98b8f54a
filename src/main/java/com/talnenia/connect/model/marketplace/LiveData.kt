package com.talnenia.connect.model.marketplace

/** A marketplace course's live class is a live class as the lists show it. */
typealias LiveData = com.talnenia.connect.model.dashboard.LiveClasses
