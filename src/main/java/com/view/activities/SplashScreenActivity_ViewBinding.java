/*
 * Binds SplashScreenActivity's three layout views to its fields by ID, failing with the field name
 * in the message when a view is missing or has the wrong type. unbind() nulls the fields again and
 * may run only once.
 */
package com.view.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logo'", ImageView.class);
    target.splashAppVersion = Utils.findRequiredViewAsType(source, R.id.splash_app_version, "field 'splashAppVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind() call throw IllegalStateException.
    this.target = null;

    target.mainLayout = null;
    target.logo = null;
    target.splashAppVersion = null;
  }
}
