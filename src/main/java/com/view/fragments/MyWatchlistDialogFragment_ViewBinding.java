/*
 * Looks up the dialog's play and delete cards, failing at bind time if either id is missing or of
 * another type, and clears both fields on unbind; unbinding twice throws.
 */
package com.view.fragments;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rocstar.tv.es.R;

public class MyWatchlistDialogFragment_ViewBinding implements Unbinder {
  private MyWatchlistDialogFragment target;

  public MyWatchlistDialogFragment_ViewBinding(MyWatchlistDialogFragment target, View view) {
    this.target = target;
    target.playCardView = Utils.findRequiredViewAsType(view, R.id.play_card_view, "field 'playCardView'", CardView.class);
    target.deleteCardView = Utils.findRequiredViewAsType(view, R.id.delete_card_view, "field 'deleteCardView'", CardView.class);
  }

  @Override
  public void unbind() {
    MyWatchlistDialogFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is dropped first so that a repeated unbind reaches the exception above.
    this.target = null;

    target.playCardView = null;
    target.deleteCardView = null;
  }
}
