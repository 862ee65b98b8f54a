/*
 * Binds the QuizNumeralsFragment question views, a MathView and a WebView, from a root view and
 * clears both on unbind.
 */
package com.talnenia.connect.views.quiz;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.deracinate.connect.R;

public final class QuizNumeralsFragment_ViewBinding implements Unbinder {
    public QuizNumeralsFragment_ViewBinding(QuizNumeralsFragment target, View source) {
        this.target = target;

        // Both lookups are required and throw if the id is missing or the view's type differs.
        target.wbMathQue = Utils.findRequiredViewAsType(source, R.id.wbMathQue, "field 'wbMathQue'", katex.hourglass.in.mathlib.MathView.class);
        target.question_html = Utils.findRequiredViewAsType(source, R.id.question_html, "field 'question_html'", android.webkit.WebView.class);
    }

    @Override
    public void unbind() {
        QuizNumeralsFragment target = this.target;
        // target is nulled first, so unbind cannot complete twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wbMathQue = null;
        target.question_html = null;
    }

    private QuizNumeralsFragment target;
}
