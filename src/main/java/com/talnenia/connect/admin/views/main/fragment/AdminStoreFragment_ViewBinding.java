/*
 * Binds AdminStoreFragment's two RecyclerView fields to their views by id in the given root view,
 * and clears them again in unbind.
 */
package com.talnenia.connect.admin.views.main.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.connect.talnenia.R;

/** ButterKnife's binding of AdminStoreFragment's two product lists (found by name at run time). */
public final class AdminStoreFragment_ViewBinding implements Unbinder {
  private AdminStoreFragment target;

  public AdminStoreFragment_ViewBinding(AdminStoreFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView; the quoted field name goes into that
    // error.
    target.rvMyStore = Utils.findRequiredViewAsType(source, R.id.rvMyStore, "field 'rvMyStore'", RecyclerView.class);
    target.rvTalneniaStore = Utils.findRequiredViewAsType(source, R.id.rvTalneniaStore, "field 'rvTalneniaStore'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AdminStoreFragment target = this.target;
    // A second unbind throws, because the target is dropped on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMyStore = null;
    target.rvTalneniaStore = null;
  }
}
