package com.talnenia.connect.views.events

/** One event row of DialogAdaptorStudent. */
data class Dialogpojo(val titles: String?, val subjects: String?, val descripts: String?, val joinUrl: String?)
