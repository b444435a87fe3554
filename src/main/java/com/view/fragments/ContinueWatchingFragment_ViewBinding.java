/*
 * Binds ContinueWatchingFragment's recycler view and progress bar by id from the inflated layout,
 * and clears them again on unbind. findRequiredViewAsType fails at bind time when a view is
 * missing or has the wrong type.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class ContinueWatchingFragment_ViewBinding implements Unbinder {
  private ContinueWatchingFragment target;

  public ContinueWatchingFragment_ViewBinding(ContinueWatchingFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'loadingView'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ContinueWatchingFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadingView = null;
  }
}
