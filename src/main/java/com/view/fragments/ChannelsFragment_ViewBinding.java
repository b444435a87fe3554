/*
 * Butter Knife binding for ChannelsFragment: the constructor looks up eleven views by id in the
 * inflated layout and assigns them to the fragment's fields, and unbind sets all of them back to
 * null.
 */
package com.view.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.syvitra.epg.EPGEventPreview;
import com.rocstar.tv.es.R;
import com.obrora.ChannelSearchView;

import butterknife.internal.Utils;

public class ChannelsFragment_ViewBinding implements Unbinder {
  private ChannelsFragment target;

  /**
   * Each required lookup throws if the id is missing or the view has the wrong type, so the layout
   * must contain every id below.
   */
  public ChannelsFragment_ViewBinding(ChannelsFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_channels, "field 'progressBar'", ProgressBar.class);
    target.videoPlayerViewLayout = Utils.findRequiredViewAsType(source, R.id.video_player_view, "field 'videoPlayerViewLayout'", RelativeLayout.class);
    // leftPlayerViewLayout and carouselElementLoadingBlackOverlay are found without a type and
    // stay plain Views; the others are cast to the class given.
    target.leftPlayerViewLayout = Utils.findRequiredView(source, R.id.left_player_view, "field 'leftPlayerViewLayout'");
    target.epgAndData = Utils.findRequiredViewAsType(source, R.id.epgAndData, "field 'epgAndData'", LinearLayout.class);
    target.eventData = Utils.findRequiredViewAsType(source, R.id.eventData, "field 'eventData'", EPGEventPreview.class);
    target.layoutChannelNumbers = Utils.findRequiredViewAsType(source, R.id.layoutChannelNumbers, "field 'layoutChannelNumbers'", RelativeLayout.class);
    target.txtChannelNumbers = Utils.findRequiredViewAsType(source, R.id.txtChannelNumbers, "field 'txtChannelNumbers'", TextView.class);
    target.channelListChooser = Utils.findRequiredViewAsType(source, R.id.channelListChooser, "field 'channelListChooser'", RecyclerView.class);
    target.choosersHolder = Utils.findRequiredViewAsType(source, R.id.choosersHolder, "field 'choosersHolder'", LinearLayout.class);
    target.carouselElementLoadingBlackOverlay = Utils.findRequiredView(source, R.id.carouselElementLoadingBlackOverlay, "field 'carouselElementLoadingBlackOverlay'");
    target.channelSearchView = Utils.findRequiredViewAsType(source, R.id.channel_search_view, "field 'channelSearchView'", ChannelSearchView.class);
  }

  /**
   * Nulls the same eleven fields as the constructor; a second call throws because target is
   * already cleared.
   */
  @Override
  public void unbind() {
    ChannelsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.videoPlayerViewLayout = null;
    target.leftPlayerViewLayout = null;
    target.epgAndData = null;
    target.eventData = null;
    target.layoutChannelNumbers = null;
    target.txtChannelNumbers = null;
    target.channelListChooser = null;
    target.choosersHolder = null;
    target.carouselElementLoadingBlackOverlay = null;
    target.channelSearchView = null;
  }
}
