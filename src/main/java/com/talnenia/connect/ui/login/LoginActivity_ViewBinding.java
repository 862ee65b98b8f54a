/*
 * Assigns the activity's logo ImageView and its tvPayment RegularTextView from the given view
 * tree, and nulls both on unbind. A second unbind throws because target is cleared on the first
 * call.
 */
package com.talnenia.connect.ui.login;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.connect.talnenia.R;
import com.talnenia.connect.customviews.RegularTextView;

public final class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.app_logo_image = Utils.findRequiredViewAsType(source, R.id.app_logo_image, "field 'app_logo_image'", ImageView.class);
    // The id for tvPayment is read from com.deracinate.connect.R, not the imported R class. A
    // missing view, or one that is not a RegularTextView, makes the lookup throw.
    target.tvPayment = Utils.findRequiredViewAsType(source, com.deracinate.connect.R.id.tvPayment, "field 'tvPayment'", RegularTextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.app_logo_image = null;
    target.tvPayment = null;
  }
}
