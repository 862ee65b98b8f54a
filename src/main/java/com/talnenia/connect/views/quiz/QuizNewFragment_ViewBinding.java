/*
 * Binds the quiz-tab fragment's batch selector, loading animation, no-internet and no-quiz
 * layouts, retry text, tab layout and view pager from a root view, then nulls all seven on unbind.
 * Every lookup is required, so the layout must contain each id with the matching view type.
 */
package com.talnenia.connect.views.quiz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.deracinate.connect.R;
import com.google.android.material.tabs.TabLayout;
import com.talnenia.connect.customviews.CircularTextView;

public final class QuizNewFragment_ViewBinding implements Unbinder {
    public QuizNewFragment_ViewBinding(QuizNewFragment target, View source) {
        this.target = target;

        target.select_batch = Utils.findRequiredViewAsType(source, R.id.select_batch, "field 'select_batch'", CircularTextView.class);
        // llBatchProgress is checked as a LottieAnimationView, so the fragment must declare it
        // with that type or the lookup throws.
        target.llBatchProgress = Utils.findRequiredViewAsType(source, com.connect.talnenia.R.id.llBatchProgress, "field 'llBatchProgress'", LottieAnimationView.class);
        target.ll_NoInternet = Utils.findRequiredViewAsType(source, com.connect.talnenia.R.id.ll_NoInternet, "field 'll_NoInternet'", LinearLayout.class);
        target.ll_noBatchQuiz = Utils.findRequiredViewAsType(source, com.connect.talnenia.R.id.ll_noBatchQuiz, "field 'll_noBatchQuiz'", LinearLayout.class);
        target.tvRetry = Utils.findRequiredViewAsType(source, com.connect.talnenia.R.id.tvRetry, "field 'tvRetry'", TextView.class);
        target.quizTabLayout = Utils.findRequiredViewAsType(source, com.connect.talnenia.R.id.quizTabLayout, "field 'quizTabLayout'", TabLayout.class);
        // quizTabLayout and quizViewPager are bound side by side here, but the binding does not
        // link them to each other.
        target.quizViewPager = Utils.findRequiredViewAsType(source, R.id.quizViewPager, "field 'quizViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        QuizNewFragment target = this.target;
        // Only the first unbind succeeds; any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.select_batch = null;
        target.llBatchProgress = null;
        target.ll_NoInternet = null;
        target.ll_noBatchQuiz = null;
        target.tvRetry = null;
        target.quizTabLayout = null;
        target.quizViewPager = null;
    }

    private QuizNewFragment target;
}
