/*
 * Binds the banner field of a BannerView to its RoundedImageView in the inflated layout, and
 * clears it on unbind. A second unbind throws IllegalStateException.
 */
package com.obrora;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rocstar.tv.es.R;

public class BannerView_ViewBinding implements Unbinder {
  private BannerView target;

  public BannerView_ViewBinding(BannerView target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner_rounded_image_view, "field 'banner'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    BannerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the field is what makes a second unbind hit the exception
    // above.
    this.target = null;

    target.banner = null;
  }
}
