/*
 * Binds RelatedVideosFragment's recycler view, close button and title text. Clicks on the close
 * button reach setButtonCloseDialog through a debouncing listener. unbind() may run only once; it
 * nulls the fields and detaches that listener.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class RelatedVideosFragment_ViewBinding implements Unbinder {

  private RelatedVideosFragment target;

  /**
   * The close button is looked up a second time for the click binding and kept here so that
   * unbind() can remove its listener.
   */
  private View closeButtonView;

  public RelatedVideosFragment_ViewBinding(RelatedVideosFragment target, View source) {
    this.target = target;

    target.relatedRecyclerView = Utils.findRequiredViewAsType(source, R.id.related_recycler_view, "field 'relatedRecyclerView'",  RecyclerView.class);
    target.buttonCloseDialog = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'buttonCloseDialog'", ImageView.class);
    target.assetTitle = Utils.findRequiredViewAsType(source, R.id.asset_title, "field 'assetTitle'", TextView.class);

    closeButtonView = Utils.findRequiredView(source, R.id.close_button, "method 'setButtonCloseDialog'");
    // The debouncing listener ignores clicks that follow the first too quickly, so a fast double
    // tap calls setButtonCloseDialog once.
    closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setButtonCloseDialog();
      }
    });
  }

  @Override
  public void unbind() {
    RelatedVideosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relatedRecyclerView = null;
    target.buttonCloseDialog = null;
    target.assetTitle = null;

    // Detaching the listener drops its captured reference to the fragment, which the view would
    // otherwise keep after unbind.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
