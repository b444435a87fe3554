package com.view.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.rocstar.tv.es.R;

import q1.c_2;

public class EpisodesFragment_ViewBinding implements Unbinder {
  private EpisodesFragment target;

  public EpisodesFragment_ViewBinding(EpisodesFragment target, View source) {
    this.target = target;

    target.tabLayout = c_2.d(source, R.id.tab_layout_episodes, "field 'tabLayout'", TabLayout.class);
    target.recyclerView = c_2.d(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EpisodesFragment target = this.target;
    // A second unbind throws, so each bind must be paired with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.recyclerView = null;
  }
}
