/*
 * Connects the activity's ViewPager and TabLayout fields to their views in the layout and clears
 * both on unbind, which throws if called a second time.
 */
package com.talnenia.connect.views.content;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.connect.talnenia.R;
import com.google.android.material.tabs.TabLayout;

public final class ContentActivity_ViewBinding implements Unbinder {
  private ContentActivity target;

  public ContentActivity_ViewBinding(ContentActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  public ContentActivity_ViewBinding(ContentActivity target, View source) {
    this.target = target;

    // The pager is bound before the tabs, so if the pager lookup throws, contentTab is left
    // unassigned.
    target.contentviewPager = Utils.findRequiredViewAsType(source, R.id.contentviewPager, "field 'contentviewPager'", ViewPager.class);
    target.contentTab = Utils.findRequiredViewAsType(source, R.id.contentTab, "field 'contentTab'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentviewPager = null;
    target.contentTab = null;
  }
}
