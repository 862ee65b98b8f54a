/*
 * Fills two view fields of a ZoomCallActivity by looking each one up by id under a root view, and
 * nulls them again on unbind. The constructor fails if a required view is absent or has another
 * type. Unbind may be called once only.
 */
package com.talnenia.connect.zoom;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.connect.talnenia.R;

public final class ZoomCallActivity_ViewBinding implements Unbinder {
  private ZoomCallActivity target;

  public ZoomCallActivity_ViewBinding(ZoomCallActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ZoomCallActivity_ViewBinding(ZoomCallActivity target, View source) {
    this.target = target;

    target.llMeetingProgress = Utils.findRequiredViewAsType(source, R.id.llMeetingProgress, "field 'llMeetingProgress'", LottieAnimationView.class);
    // This id is read from the com.deracinate.connect.R class, not the imported R.
    target.tvStatus = Utils.findRequiredViewAsType(source, com.deracinate.connect.R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ZoomCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call throw.
    this.target = null;

    target.llMeetingProgress = null;
    target.tvStatus = null;
  }
}
