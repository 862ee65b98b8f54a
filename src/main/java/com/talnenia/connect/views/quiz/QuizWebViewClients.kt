/*
 * WebView clients that block every link tap in question and option content.
 */
package com.talnenia.connect.views.quiz

import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps taps on links inside a question's or option's content from leaving the quiz. */
open class QuestionWebViewClient : WebViewClient() {
    /**
     * Returning true marks the URL as handled, so the WebView never loads it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = true
}

/**
 * All four option clients behave exactly like the base.
 */
class OptionOneWebViewClient : QuestionWebViewClient()
class OptionTwoWebViewClient : QuestionWebViewClient()
class OptionThreeWebViewClient : QuestionWebViewClient()
class OptionFourWebViewClient : QuestionWebViewClient()
