/*
 * Binds the quiz-list fragment's list, progress bar and empty-list layout from a root view, and
 * nulls all three again on unbind.
 */
package com.talnenia.connect.views.profile;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.connect.talnenia.R;

public final class QuizListFragment_ViewBinding implements Unbinder {
    public QuizListFragment_ViewBinding(QuizListFragment target, View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException naming the quoted field when a view is
        // absent or has the wrong type.
        target.rvQuizList = Utils.findRequiredViewAsType(source, R.id.rvQuizList, "field 'rvQuizList'", androidx.recyclerview.widget.RecyclerView.class);
        target.pbquizList = Utils.findRequiredViewAsType(source, R.id.pbquizList, "field 'pbquizList'", android.widget.ProgressBar.class);
        target.ll_noQuizList = Utils.findRequiredViewAsType(source, R.id.ll_noQuizList, "field 'll_noQuizList'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        QuizListFragment target = this.target;
        // Nulling target before the fields are cleared makes unbind a one-time call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvQuizList = null;
        target.pbquizList = null;
        target.ll_noQuizList = null;
    }

    private QuizListFragment target;
}
