/*
 * Fills each view field of ChannelChangePreviewToastView from the inflated layout by id, and
 * clears the fields again on unbind. The constructor looks up every view in source, so it must run
 * after the layout is inflated. findRequiredViewAsType throws if a view is absent or has another
 * type, and the quoted field name appears in that failure message.
 */
package com.obrora;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class ChannelChangePreviewToastView_ViewBinding implements Unbinder {
  private ChannelChangePreviewToastView target;

  public ChannelChangePreviewToastView_ViewBinding(ChannelChangePreviewToastView target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.arrowDown = Utils.findRequiredViewAsType(source, R.id.arrow_down, "field 'arrowDown'", ImageView.class);
    target.arrowUp = Utils.findRequiredViewAsType(source, R.id.arrow_up, "field 'arrowUp'", ImageView.class);
    target.channelNum = Utils.findRequiredViewAsType(source, R.id.lblChannelNum, "field 'channelNum'", TextView.class);
    target.layoutOneChannel = Utils.findRequiredViewAsType(source, R.id.layoutOneChannel, "field 'layoutOneChannel'", ViewGroup.class);
    target.channelsRecyclerView = Utils.findRequiredViewAsType(source, R.id.channelsRecyclerView, "field 'channelsRecyclerView'", RecyclerView.class);
    target.layoutTitleNow = Utils.findRequiredViewAsType(source, R.id.layoutTitleNow, "field 'layoutTitleNow'", TextView.class);
    target.layoutTitleNext = Utils.findRequiredViewAsType(source, R.id.layoutTitleNext, "field 'layoutTitleNext'", TextView.class);
    // This id comes from another package's R class, so the inflated layout must hold a view with
    // that id.
    target.text = Utils.findRequiredViewAsType(source, com.gemius.sdk.R.id.text, "field 'text'", TextView.class);
    target.textTimes = Utils.findRequiredViewAsType(source, R.id.textTimes, "field 'textTimes'", TextView.class);
    target.textNext = Utils.findRequiredViewAsType(source, R.id.textNext, "field 'textNext'", TextView.class);
    target.layoutNow = Utils.findRequiredViewAsType(source, R.id.layoutNow, "field 'layoutNow'", LinearLayout.class);
    target.layoutNext = Utils.findRequiredViewAsType(source, R.id.layoutNext, "field 'layoutNext'", LinearLayout.class);
    target.textTimesNext = Utils.findRequiredViewAsType(source, R.id.textTimesNext, "field 'textTimesNext'", TextView.class);
    target.toastLayoutRootFocus = Utils.findRequiredViewAsType(source, R.id.toast_layout_root_focus, "field 'toastLayoutRootFocus'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ChannelChangePreviewToastView target = this.target;
    // A second unbind throws because target is already null. target is cleared before the fields,
    // so the binding keeps no reference to the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the view meets null until they are bound again.
    target.image = null;
    target.arrowDown = null;
    target.arrowUp = null;
    target.channelNum = null;
    target.layoutOneChannel = null;
    target.channelsRecyclerView = null;
    target.layoutTitleNow = null;
    target.layoutTitleNext = null;
    target.text = null;
    target.textTimes = null;
    target.textNext = null;
    target.layoutNow = null;
    target.layoutNext = null;
    target.textTimesNext = null;
    target.toastLayoutRootFocus = null;
  }
}
