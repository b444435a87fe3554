/*
 * Binds DashboardFragment's mainLayout by id from the inflated view and nulls it on unbind, which
 * may run only once.
 */
package com.view.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    // Fails at bind time if main_layout is missing or is not a LinearLayout.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
  }
}
