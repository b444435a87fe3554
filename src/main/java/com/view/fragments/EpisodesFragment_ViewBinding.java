/*
 * Binds EpisodesFragment's tab layout and recycler view by id from the inflated view, and nulls
 * them on unbind. A missing view or a wrong type fails at bind time. A second unbind throws
 * because target is cleared on the first call.
 */
package com.view.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class EpisodesFragment_ViewBinding implements Unbinder {
  private EpisodesFragment target;

  public EpisodesFragment_ViewBinding(EpisodesFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_episodes, "field 'tabLayout'", TabLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EpisodesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.recyclerView = null;
  }
}
