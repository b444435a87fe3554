/*
 * Butter Knife binding for ChannelsDialogFragment: finds the required empty_message TextView,
 * throwing if absent, and assigns it to emptyMessage; unbind sets it back to null and throws if
 * called twice.
 */
package com.view.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class ChannelsDialogFragment_ViewBinding implements Unbinder {
  private ChannelsDialogFragment target;

  public ChannelsDialogFragment_ViewBinding(ChannelsDialogFragment target, View source) {
    this.target = target;

    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.empty_message, "field 'emptyMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    ChannelsDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyMessage = null;
  }
}
