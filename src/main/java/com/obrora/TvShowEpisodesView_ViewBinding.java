/*
 * Binds TvShowEpisodesView's tab layout and list to their views and sends clicks on the show_all
 * view to onSeeMoreClicked. unbind clears both fields and detaches the click listener, so the
 * cleared target is no longer called.
 */
package com.obrora;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.rocstar.tv.es.R;

public class TvShowEpisodesView_ViewBinding implements Unbinder {
  private TvShowEpisodesView target;

  private View showAllView;

  public TvShowEpisodesView_ViewBinding(final TvShowEpisodesView target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_episodes, "field 'tabLayout'", TabLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    showAllView = Utils.findRequiredView(source, R.id.show_all, "method 'onSeeMoreClicked'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first,
    // so rapid taps do not open the episodes dialog twice.
    showAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeMoreClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TvShowEpisodesView target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.recyclerView = null;

    // The listener is removed before the field is dropped, so a later click on the view no longer
    // reaches onSeeMoreClicked.
    showAllView.setOnClickListener(null);
    showAllView = null;
  }
}
