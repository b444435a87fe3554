/*
 * Assigns each of TopBlockView's seven bound fields from the view with the matching ID in the
 * inflated block, and clears them all on unbind. Fields typed as a plain View use
 * findRequiredView. The ImageView, TextView and RecyclerView fields use findRequiredViewAsType,
 * which also checks the view's class. A missing ID throws while the block is being constructed,
 * before its init code reaches the RecyclerView setup.
 */
package com.obrora;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rocstar.tv.es.R;

public class TopBlockView_ViewBinding implements Unbinder {
  private TopBlockView target;

  public TopBlockView_ViewBinding(TopBlockView target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.movieLayout = Utils.findRequiredView(source, R.id.main_movie_container, "field 'movieLayout'");
    target.movieImage = Utils.findRequiredViewAsType(source, R.id.movie_image, "field 'movieImage'", ImageView.class);
    target.premiumIconView = Utils.findRequiredView(source, R.id.premium_icon, "field 'premiumIconView'");
    target.movieTitle = Utils.findRequiredViewAsType(source, R.id.movie_title, "field 'movieTitle'", TextView.class);
    target.movieSubtitle = Utils.findRequiredViewAsType(source, R.id.movie_subtitle, "field 'movieSubtitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopBlockView target = this.target;
    // A repeated unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.movieLayout = null;
    target.movieImage = null;
    target.premiumIconView = null;
    target.movieTitle = null;
    target.movieSubtitle = null;
    target.recyclerView = null;
  }
}
