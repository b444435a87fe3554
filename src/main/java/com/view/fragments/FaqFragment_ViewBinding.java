/*
 * Binds FaqFragment's recycler view by id from the inflated layout and nulls it on unbind; binding
 * fails if recycler_view is missing or is not a RecyclerView.
 */
package com.view.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class FaqFragment_ViewBinding implements Unbinder {
  private FaqFragment target;

  public FaqFragment_ViewBinding(FaqFragment target, View source) {
    this.target = target;

    target.faqRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'faqRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FaqFragment target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faqRecyclerView = null;
  }
}
