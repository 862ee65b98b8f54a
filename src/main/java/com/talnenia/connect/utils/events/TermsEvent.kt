package com.talnenia.connect.utils.events

/** The quiz terms were answered: proceed when accepted. */
data class TermsEvent(val proceed: Boolean)
