/*
 * Holds the ButterKnife lookups for MenuDashboardDialogFragment. The constructor fills mainLayout
 * and progressBar from the inflated view, and unbind clears them.
 */
package com.view.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class MenuDashboardDialogFragment_ViewBinding implements Unbinder {
  private MenuDashboardDialogFragment target;

  public MenuDashboardDialogFragment_ViewBinding(MenuDashboardDialogFragment target, View source) {
    this.target = target;

    // Throws when the id is missing or the view has the wrong type. The quoted field name appears
    // in that error.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MenuDashboardDialogFragment target = this.target;
    // A second unbind throws, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.progressBar = null;
  }
}
