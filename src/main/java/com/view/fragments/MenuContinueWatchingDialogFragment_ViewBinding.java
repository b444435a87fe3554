/*
 * Holds the view lookups ButterKnife performs for MenuContinueWatchingDialogFragment. The
 * constructor fills the recycler, message and progress bar fields from the inflated view, and
 * unbind sets them back to null.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class MenuContinueWatchingDialogFragment_ViewBinding implements Unbinder {
  private MenuContinueWatchingDialogFragment target;

  public MenuContinueWatchingDialogFragment_ViewBinding(
      MenuContinueWatchingDialogFragment target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType throws when the id is missing from the view
    // or has a different type, and the quoted field name appears in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.channel_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.empty_message, "field 'emptyMessage'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MenuContinueWatchingDialogFragment target = this.target;
    // unbind may run only once per binding. A second call throws because target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyMessage = null;
    target.progressBar = null;
  }
}
