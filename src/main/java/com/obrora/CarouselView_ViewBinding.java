package com.obrora;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

public class CarouselView_ViewBinding implements Unbinder {
  private CarouselView target;

  private View seeMoreView;

  public CarouselView_ViewBinding(CarouselView target, View source) {
    this.target = target;

    target.titleLayout = q1.c_2.c(source, R.id.carousel_title_layout, "field 'titleLayout'");
    target.carouselDivider = q1.c_2.c(source, R.id.carousel_divider, "field 'carouselDivider'");
    target.titleTextView = q1.c_2.d(source, R.id.carousel_title, "field 'titleTextView'", TextView.class);
    View view;
    view = q1.c_2.c(source, R.id.carousel_see_more, "field 'seeMore' and method 'onSeeMoreClick'");
    target.seeMore = q1.c_2.a(view, R.id.carousel_see_more, "field 'seeMore'", TextView.class);
    // The clickable view is kept so that unbind can detach its listener later.
    seeMoreView = view;
    // Clicks on see-more are forwarded to CarouselView.onSeeMoreClick.
    view.setOnClickListener(new q1.b_2() {
      @Override
      public void b(View p0) {
        target.onSeeMoreClick();
      }
    });
    target.recyclerView = q1.c_2.d(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CarouselView target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.carouselDivider = null;
    target.titleTextView = null;
    target.seeMore = null;
    target.recyclerView = null;

    // The listener is detached and the reference dropped, so the binding no longer holds the view
    // or the CarouselView.
    seeMoreView.setOnClickListener(null);
    seeMoreView = null;
  }
}
