/*
 * Binds WebActivity's single WebView field by ID and throws with the field name if it is missing.
 * unbind() nulls the field and throws IllegalStateException when called a second time.
 */
package com.view.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.webViewOrders = Utils.findRequiredViewAsType(source, R.id.webViewOrders, "field 'webViewOrders'", WebView.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewOrders = null;
  }
}
