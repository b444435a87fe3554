/*
 * Binds CarouselView's title layout, divider, title, see-more label and RecyclerView from the
 * inflated layout, and routes see-more clicks to onSeeMoreClick. The see-more view is kept so that
 * unbind can detach its listener after nulling the fields. A second unbind throws
 * IllegalStateException.
 */
package com.obrora;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rocstar.tv.es.R;

public class CarouselView_ViewBinding implements Unbinder {
  private CarouselView target;

  private View seeMoreView;

  public CarouselView_ViewBinding(CarouselView target, View source) {
    this.target = target;

    target.titleLayout = Utils.findRequiredView(source, R.id.carousel_title_layout, "field 'titleLayout'");
    target.carouselDivider = Utils.findRequiredView(source, R.id.carousel_divider, "field 'carouselDivider'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.carousel_title, "field 'titleTextView'", TextView.class);
    View view;
    // Found once as a plain View, then cast for the field, so one lookup serves both the field and
    // the click handler.
    view = Utils.findRequiredView(source, R.id.carousel_see_more, "field 'seeMore' and method 'onSeeMoreClick'");
    target.seeMore = Utils.castView(view, R.id.carousel_see_more, "field 'seeMore'", TextView.class);
    seeMoreView = view;
    // The debouncing listener suppresses repeat clicks that come in quick succession, so a burst
    // of taps opens a single movie list.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeMoreClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CarouselView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.carouselDivider = null;
    target.titleTextView = null;
    target.seeMore = null;
    target.recyclerView = null;

    // Without this, the label's listener would still point at the target after unbind.
    seeMoreView.setOnClickListener(null);
    seeMoreView = null;
  }
}
