/*
 * Binds the progress animation and meeting status text of a ZoomRecurringActivity by id, and
 * unbinds them later. Both views are required, so construction stops on a missing or mistyped
 * view. Once unbound, the binding cannot be reused.
 */
package com.talnenia.connect.zoom;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.connect.talnenia.R;

public final class ZoomRecurringActivity_ViewBinding implements Unbinder {
  private ZoomRecurringActivity target;

  public ZoomRecurringActivity_ViewBinding(ZoomRecurringActivity target) {
    // This overload uses the decor view as the search root, so it needs the layout already
    // inflated into the window.
    this(target, target.getWindow().getDecorView());
  }

  public ZoomRecurringActivity_ViewBinding(ZoomRecurringActivity target, View source) {
    this.target = target;

    target.llMeetingProgress = Utils.findRequiredViewAsType(source, R.id.llMeetingProgress, "field 'llMeetingProgress'", LottieAnimationView.class);
    target.tvMeetingStatus = Utils.findRequiredViewAsType(source, R.id.tvMeetingStatus, "field 'tvMeetingStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ZoomRecurringActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A null target marks the binding as cleared, and a second call fails above.
    this.target = null;

    target.llMeetingProgress = null;
    target.tvMeetingStatus = null;
  }
}
