/*
 * Binds the activity's app_logo_image field to the ImageView with id app_logo_image and sets it
 * back to null on unbind, which may run only once.
 */
package com.talnenia.connect.ui.login;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.connect.talnenia.R;

public final class AuthActivity_ViewBinding implements Unbinder {
  private AuthActivity target;

  public AuthActivity_ViewBinding(AuthActivity target) {
    // Searches under the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AuthActivity_ViewBinding(AuthActivity target, View source) {
    this.target = target;

    target.app_logo_image = Utils.findRequiredViewAsType(source, R.id.app_logo_image, "field 'app_logo_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    AuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.app_logo_image = null;
  }
}
