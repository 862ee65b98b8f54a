/*
 * Binds the quiz activity's tvQueNext text view and clears it on unbind.
 */
package com.talnenia.connect.views.quiz;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.deracinate.connect.R;

public final class MainQuizActivity_ViewBinding implements Unbinder {
    public MainQuizActivity_ViewBinding(MainQuizActivity target) {
        // This constructor searches from the window's decor view, so the activity must set its
        // content view first, or the lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    public MainQuizActivity_ViewBinding(MainQuizActivity target, View source) {
        this.target = target;

        target.tvQueNext = Utils.findRequiredViewAsType(source, R.id.tvQueNext, "field 'tvQueNext'", TextView.class);
    }

    @Override
    public void unbind() {
        MainQuizActivity target = this.target;
        // Only the first unbind succeeds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvQueNext = null;
    }

    private MainQuizActivity target;
}
