/*
 * Binds the fragment's ProgressBar field pb from the supplied view and sets it back to null on
 * unbind.
 */
package com.talnenia.connect.ui.parent.practice;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.deracinate.connect.R;

public final class PracticeFragment_ViewBinding implements Unbinder {
    private PracticeFragment target;

    public PracticeFragment_ViewBinding(PracticeFragment practiceFragment, View view) {
        this.target = practiceFragment;
        practiceFragment.pb = Utils.findRequiredViewAsType(view, R.id.pb, "field 'pb'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, so a second call throws IllegalStateException
        // instead of clearing again.
        PracticeFragment practiceFragment = this.target;
        if (practiceFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        practiceFragment.pb = null;
    }
}
