/*
 * ButterKnife unbinder for MyChallengeFragment that only holds and then releases the target.
 */
package com.talnenia.connect.ui.parent.practice.challenege;

import android.view.View;

import butterknife.Unbinder;

/** MyChallengeFragment binds no fields: it looks its views up itself. */
public final class MyChallengeFragment_ViewBinding implements Unbinder {
    private MyChallengeFragment target;

    public MyChallengeFragment_ViewBinding(MyChallengeFragment target, View source) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // Unbinding a second time throws, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
