/*
 * Binds QuizMcqFragment's ten view fields from one root view: a question WebView and four option
 * WebViews, plus a question MathView and four option MathViews. The constructor looks them all up
 * at once; unbind nulls each field and may be called only once.
 */
package com.talnenia.connect.views.quiz;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.connect.talnenia.R;

public final class QuizMcqFragment_ViewBinding implements Unbinder {
    public QuizMcqFragment_ViewBinding(QuizMcqFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under source or the view is not of the given
        // class, and the error message names the quoted field.
        target.wbOptOne = Utils.findRequiredViewAsType(source, R.id.wbOptOne, "field 'wbOptOne'", android.webkit.WebView.class);
        target.wbOptTwo = Utils.findRequiredViewAsType(source, R.id.wbOptTwo, "field 'wbOptTwo'", android.webkit.WebView.class);
        target.wbOptThree = Utils.findRequiredViewAsType(source, R.id.wbOptThree, "field 'wbOptThree'", android.webkit.WebView.class);
        target.wbOptFour = Utils.findRequiredViewAsType(source, R.id.wbOptFour, "field 'wbOptFour'", android.webkit.WebView.class);
        target.wbQuestion = Utils.findRequiredViewAsType(source, R.id.wbQuestion, "field 'wbQuestion'", android.webkit.WebView.class);
        // All ten lookups are required, so the layout must contain both the plain view and the
        // math view for every slot.
        target.wbMathQue = Utils.findRequiredViewAsType(source, com.deracinate.connect.R.id.wbMathQue, "field 'wbMathQue'", katex.hourglass.in.mathlib.MathView.class);
        target.wbMathOpt1 = Utils.findRequiredViewAsType(source, R.id.wbMathOpt1, "field 'wbMathOpt1'", katex.hourglass.in.mathlib.MathView.class);
        target.wbMathOpt2 = Utils.findRequiredViewAsType(source, R.id.wbMathOpt2, "field 'wbMathOpt2'", katex.hourglass.in.mathlib.MathView.class);
        target.wbMathOpt3 = Utils.findRequiredViewAsType(source, R.id.wbMathOpt3, "field 'wbMathOpt3'", katex.hourglass.in.mathlib.MathView.class);
        target.wbMathOpt4 = Utils.findRequiredViewAsType(source, R.id.wbMathOpt4, "field 'wbMathOpt4'", katex.hourglass.in.mathlib.MathView.class);
    }

    @Override
    public void unbind() {
        QuizMcqFragment target = this.target;
        // The field is cleared before the views, so a repeated unbind throws instead of touching
        // the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wbOptOne = null;
        target.wbOptTwo = null;
        target.wbOptThree = null;
        target.wbOptFour = null;
        target.wbQuestion = null;
        target.wbMathQue = null;
        target.wbMathOpt1 = null;
        target.wbMathOpt2 = null;
        target.wbMathOpt3 = null;
        target.wbMathOpt4 = null;
    }

    private QuizMcqFragment target;
}
