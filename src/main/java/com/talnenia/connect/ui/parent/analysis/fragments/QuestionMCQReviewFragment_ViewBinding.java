/*
 * Fills twelve view fields of the review fragment from a view the caller supplies: six WebViews
 * for the question, the four options and the answer, and six MathViews for the same parts. The
 * constructor must run before unbind, and unbind can run only once. After it, all twelve fields
 * are null again.
 */
package com.talnenia.connect.ui.parent.analysis.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.deracinate.connect.R;

import katex.hourglass.in.mathlib.MathView;

public final class QuestionMCQReviewFragment_ViewBinding implements Unbinder {
    private QuestionMCQReviewFragment target;

    /**
     * There is no single-argument form, so the caller passes the fragment's root view. Each lookup
     * throws if that view lacks the id or holds a view of another type, and fields assigned before
     * the failing lookup stay set.
     */
    public QuestionMCQReviewFragment_ViewBinding(QuestionMCQReviewFragment questionMCQReviewFragment, View view) {
        this.target = questionMCQReviewFragment;
        questionMCQReviewFragment.question_html = Utils.findRequiredViewAsType(view, R.id.question_html, "field 'question_html'", WebView.class);
        questionMCQReviewFragment.option1_html = Utils.findRequiredViewAsType(view, R.id.option1_html, "field 'option1_html'", WebView.class);
        questionMCQReviewFragment.option2_html = Utils.findRequiredViewAsType(view, R.id.option2_html, "field 'option2_html'", WebView.class);
        questionMCQReviewFragment.option3_html = Utils.findRequiredViewAsType(view, R.id.option3_html, "field 'option3_html'", WebView.class);
        questionMCQReviewFragment.option4_html = Utils.findRequiredViewAsType(view, R.id.option4_html, "field 'option4_html'", WebView.class);
        questionMCQReviewFragment.load_answer = Utils.findRequiredViewAsType(view, R.id.load_answer, "field 'load_answer'", WebView.class);
        questionMCQReviewFragment.wbMathQue = Utils.findRequiredViewAsType(view, R.id.wbMathQue, "field 'wbMathQue'", MathView.class);
        // The four option MathView ids come from com.connect.talnenia.R, while the question and
        // answer MathView ids come from the imported R. Both classes must define their ids for
        // these lookups to succeed.
        questionMCQReviewFragment.wbMathOpt1 = Utils.findRequiredViewAsType(view, com.connect.talnenia.R.id.wbMathOpt1, "field 'wbMathOpt1'", MathView.class);
        questionMCQReviewFragment.wbMathOpt2 = Utils.findRequiredViewAsType(view, com.connect.talnenia.R.id.wbMathOpt2, "field 'wbMathOpt2'", MathView.class);
        questionMCQReviewFragment.wbMathOpt3 = Utils.findRequiredViewAsType(view, com.connect.talnenia.R.id.wbMathOpt3, "field 'wbMathOpt3'", MathView.class);
        questionMCQReviewFragment.wbMathOpt4 = Utils.findRequiredViewAsType(view, com.connect.talnenia.R.id.wbMathOpt4, "field 'wbMathOpt4'", MathView.class);
        questionMCQReviewFragment.wbMathLoadAnswer = Utils.findRequiredViewAsType(view, R.id.wbMathLoadAnswer, "field 'wbMathLoadAnswer'", MathView.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local before nulling the field, so the fragment's fields can still
        // be cleared after the binding drops its reference. A null target means unbind already
        // ran.
        QuestionMCQReviewFragment questionMCQReviewFragment = this.target;
        if (questionMCQReviewFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        questionMCQReviewFragment.question_html = null;
        questionMCQReviewFragment.option1_html = null;
        questionMCQReviewFragment.option2_html = null;
        questionMCQReviewFragment.option3_html = null;
        questionMCQReviewFragment.option4_html = null;
        questionMCQReviewFragment.load_answer = null;
        questionMCQReviewFragment.wbMathQue = null;
        questionMCQReviewFragment.wbMathOpt1 = null;
        questionMCQReviewFragment.wbMathOpt2 = null;
        questionMCQReviewFragment.wbMathOpt3 = null;
        questionMCQReviewFragment.wbMathOpt4 = null;
        questionMCQReviewFragment.wbMathLoadAnswer = null;
    }
}
