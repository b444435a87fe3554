/*
 * Shows a full-screen popup while the viewer changes channel. It lists the focused EPG event and
 * the event after it with their times and "Currently On"/"Up Next" labels, plus either one
 * channel's logo and number or a scrolling channel list. All shared state lives in the injected
 * EpgController: the focused event, the last channel, the popup window and the preview timer.
 * showPopup creates the window once and stores it in the controller, and updateContent fills the
 * views from the controller's focus. hidePopup dismisses the window and clears both controller
 * fields, so the next showPopup builds a new window.
 */
package com.obrora;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.model.epg.EpgContent;
import com.model.epg.EpgEvent;
import com.rocstar.tv.es.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTime;

import app.adapters.ChannelChangeAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.player.support.AppConfig;
import app.epg.EpgController;
import app.player.support.ImageLoader;
import app.inject.AppComponent;
import com.bumptech.glide.request.RequestOptions;

public class ChannelChangePreviewToastView extends LinearLayout {

	/**
	 * Formats times as 24-hour hours and minutes in the default time zone, for example 21:05;
	 * start and end are joined with " - ".
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

	@BindView(R.id.image)
	ImageView image;
	@BindView(R.id.arrow_down)
	ImageView arrowDown;
	@BindView(R.id.arrow_up)
	ImageView arrowUp;
	@BindView(R.id.lblChannelNum)
	TextView channelNum;
	@BindView(R.id.layoutOneChannel)
	ViewGroup layoutOneChannel;
	@BindView(R.id.channelsRecyclerView)
	RecyclerView channelsRecyclerView;

	@BindView(R.id.layoutTitleNow)
	TextView layoutTitleNow;
	@BindView(R.id.layoutTitleNext)
	TextView layoutTitleNext;
	@BindView(R.id.text)
	TextView text;
	@BindView(R.id.textTimes)
	TextView textTimes;
	@BindView(R.id.textNext)
	TextView textNext;
	@BindView(R.id.layoutNow)
	LinearLayout layoutNow;
	@BindView(R.id.layoutNext)
	LinearLayout layoutNext;
	@BindView(R.id.textTimesNext)
	TextView textTimesNext;
	@BindView(R.id.toast_layout_root_focus)
	FrameLayout toastLayoutRootFocus;

	@Inject
	EpgController controller;
	private LinearLayoutManager layoutManager;
	/**
	 * Logo bitmaps keyed by logo URL, taken from the controller's EPG view. A hit is shown at once
	 * and used as the placeholder while the logo reloads.
	 */
	private Map<String, Bitmap> channelImageCache = null;
	private boolean active;

	/**
	 * Set by {@link #showPopup(View, boolean)}; while false, {@link #updateContent()}
	 * first moves the focus to the focused event and channel.
	 */
	boolean firstShow = true;

	public ChannelChangePreviewToastView(Context context) {
		super(context);
		setUp();
	}

	private void setUp() {
		// Inflation must come before binding so the bound ids exist, and injection must come
		// before any use of controller.
		inflate(getContext(), R.layout.channel_change_preview_toast, this);
		ButterKnife.bind(this);
		AppComponent.getInstance().inject(this);
		channelsRecyclerView.setAdapter(new ChannelChangeAdapter(controller));
		layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
		channelsRecyclerView.setLayoutManager(layoutManager);
		channelImageCache = controller.getEpgView().getChannelImageCache();
		// Pads each channel row by the small EPG channel margin; ChannelItemSpacing explains how
		// the margin is split.
		ChannelItemSpacing channelItemSpacing = new ChannelItemSpacing(getContext(),
				R.dimen.small_epg_channel_item_layout_margin);
		channelsRecyclerView.addItemDecoration(channelItemSpacing);
		channelsRecyclerView.setItemViewCacheSize(20);
		channelsRecyclerView.setDrawingCacheEnabled(true);
		// Runs while firstShow is still true, so this first fill does not move the controller's
		// focus.
		updateContent();
	}

	/**
	 * Show titles for events that have already started "UP NEXT" or "Currently On
	 */
	private void updateTitles() {

		// Labels the two event rows by where the current time falls, comparing it inclusively with
		// each event's start and end. The saved event is set back as focused right after
		// focusPreviousEvent and before the next event is read.
		EpgEvent current = controller.getFocusedEvent();
		EpgContent previous = controller.focusPreviousEvent();
		controller.setFocusedEvent(current);
		EpgContent next = controller.getNextEvent();

		layoutNow.setBackgroundColor(getResources().getColor(R.color.epg_focused_event));
		layoutNext.setBackgroundColor(getResources().getColor(R.color.black_blend));
		DateTime now = new DateTime();
		// If the focused event is on air now, it is "Currently On" and the next one is "Up Next".
		// Otherwise both labels are cleared, and one is set only if a neighbouring event is on
		// air. For example, with focused 20:00-21:00, next 21:00-22:00, previous 19:00-20:00 and
		// now 19:30, the focused row reads "Up Next" and the next row has no label.
		if (now.isBefore(current.getStartTime()) || now.isAfter(current.getEndTime())) {
			layoutTitleNow.setText("");
			layoutTitleNext.setText("");

			if (now.isBefore(next.getStartTime()) || now.isAfter(next.getEndTime())) {

				if (now.isBefore(previous.getStartTime()) || now.isAfter(previous.getEndTime())) {

				} else {
					layoutTitleNow.setText(getResources().getString(R.string.up_next));
				}

			} else {
				layoutTitleNext.setText(getResources().getString(R.string.currently_on));
			}
		} else {
			layoutTitleNow.setText(getResources().getString(R.string.currently_on));
			layoutTitleNext.setText(getResources().getString(R.string.up_next));
		}
		// When the next event's id matches the playing event, its row gets the playing colour in
		// place of the default set above.
		if (next.getId() == controller.getPlayingEvent().getId()) {
			layoutNext.setBackgroundColor(getResources().getColor(R.color.epg_event_layout_background_current));
		}
	}

	/**
	 * Polls every 100 ms on the calling thread until the channel list stops animating, then
	 * dismisses the window. Clearing the timer and window in the controller lets the next
	 * showPopup create a new window. With no window stored, nothing is dismissed.
	 */
	public void hidePopup() {
		while (channelsRecyclerView.isAnimating()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (controller.getPopupWindow() != null) {
			controller.getPopupWindow().dismiss();
			controller.setPreviewTimer(null);
			controller.setPopupWindow(null);
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * The custom layout manager ends the smooth scroll with the channel at that index at the top
	 * of the list.
	 */
	public void scrollToChannel(int currentChannelIndex) {

		channelsRecyclerView.smoothScrollToPosition(currentChannelIndex);
	}

	public void setFocusHidden(boolean hidden) {
		if (hidden) {
			toastLayoutRootFocus.setVisibility(View.GONE);
		} else {
			toastLayoutRootFocus.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Jumps to the first row without animation.
	 */
	public void scrollToTop() {
		channelsRecyclerView.scrollToPosition(0);
	}

	/**
	 * Refreshes content inside the toast
	 */
	public void updateContent() {

		// The event is read before the refocus below, which is given this same event. On a later
		// show (firstShow false), the focused channel becomes the last channel and its id text
		// becomes the current channel name.
		EpgEvent contentfocused = controller.getFocusedEvent();

		if (!firstShow) {

			controller.focusEvent(contentfocused);

			controller.setLastChannel(controller.getFocusedChannel());

			controller.setCurrentChannelName(controller.getFocusedChannel().getIdText());
		}

		// If the focused event, the last channel or the next event is missing, every view keeps
		// its previous content.
		if (controller.getFocusedEvent() == null || controller.getLastChannel() == null
				|| controller.getNextEvent() == null) {
			return;
		}
		EpgContent focused = controller.getFocusedEvent();
		EpgContent next = controller.getNextEvent();
		text.setText(focused.getTitle());
		textTimes.setText(TIME_FORMAT.format(new Date(focused.getStartTime())) + " - "
				+ TIME_FORMAT.format(new Date(focused.getEndTime())));

		textNext.setText(next.getTitle());
		textTimesNext.setText(TIME_FORMAT.format(new Date(next.getStartTime())) + " - "
				+ TIME_FORMAT.format(new Date(next.getEndTime())));
		updateTitles();
		// While transitioning, only the last channel's logo and number are shown. Otherwise the
		// channel list is shown and scrolled to the current index.
		if (controller.isTransitioning()) {
			layoutOneChannel.setVisibility(View.VISIBLE);
			channelsRecyclerView.setVisibility(View.GONE);
			String imageUrl = controller.getLastChannel().getLogoUrl();
			// A cached bitmap is shown at once and kept as the placeholder. Either way the logo is
			// fetched at 400x225 from the image base URL, bypassing Glide's memory and disk
			// caches, and the not-found drawable is shown on error.
			if (channelImageCache != null && channelImageCache.containsKey(imageUrl)) {
				Bitmap lastbitmap = channelImageCache.get(imageUrl);
				image.setImageBitmap(lastbitmap);
				ImageLoader.load(AppConfig.IMAGE_BASE_URL + imageUrl, 400, 225)
						.apply(new RequestOptions().error(R.drawable.image_not_found)
								.placeholder(new BitmapDrawable(lastbitmap))
								.skipMemoryCache(true)
								.diskCacheStrategy(DiskCacheStrategy.NONE))
						.into(image);
			} else {
				ImageLoader.load(AppConfig.IMAGE_BASE_URL + imageUrl, 400, 225)
						.apply(new RequestOptions().error(R.drawable.image_not_found)
								.skipMemoryCache(true)
								.diskCacheStrategy(DiskCacheStrategy.NONE))
						.into(image);
			}
			// Zero-pads to at least two digits: 7 becomes "07" and 123 stays "123".
			channelNum.setText(String.format("%02d", controller.getLastChannel().getNumber()));

		} else {
			layoutOneChannel.setVisibility(View.GONE);
			channelsRecyclerView.setVisibility(View.VISIBLE);
			int currentChannelIndex = controller.getCurrentChannelIndex();
			channelsRecyclerView.smoothScrollToPosition(currentChannelIndex);
		}
		// Index 0 hides the up arrow, the last index hides the down arrow, and a one-channel list
		// hides both. INVISIBLE keeps the arrows' space so the layout does not shift.
		int currentChannelIndex = controller.getCurrentChannelIndex();
		if (currentChannelIndex == 0) {
			arrowUp.setVisibility(View.INVISIBLE);
		} else {
			arrowUp.setVisibility(View.VISIBLE);
		}
		if (currentChannelIndex == controller.getChannels().size() - 1) {
			arrowDown.setVisibility(View.INVISIBLE);
		} else {
			arrowDown.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancels any pending preview timer, then shows a new window only when the controller holds
	 * none. The window fills the screen, is not focusable and sits at the bottom centre of root,
	 * and the given firstShow is kept. If a window already exists, firstShow is set to true, so
	 * the next updateContent leaves the focus where it is.
	 */
	public void showPopup(View root, boolean firstShow) {
		if (controller.getPreviewTimer() != null) {
			controller.getPreviewTimer().cancel();
		}
		if (controller.getPopupWindow() == null) {

			PopupWindow window = new PopupWindow(ChannelChangePreviewToastView.this, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, false);
			window.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			controller.setPopupWindow(window);
			this.firstShow = firstShow;
		} else {
			this.firstShow = true;
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Gives each item the full spacing on its left and right and half of it above and below, so
	 * neighbouring items end up a full spacing apart. For example, 8 px yields 8, 4, 8, 4 and a
	 * gap of 4 + 4 = 8. Integer halving drops the remainder, so 9 px gives gaps of 8.
	 */
	public class ChannelItemSpacing extends RecyclerView.ItemDecoration {

		private int spacing;

		public ChannelItemSpacing(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			outRect.set(spacing, spacing / 2, spacing, spacing / 2);
		}

		/**
		 * Converts the dimension resource to whole pixels before storing it.
		 */
		public ChannelItemSpacing(Context context, int resId) {
			this(context.getResources().getDimensionPixelSize(resId));
		}

	}

	/**
	 * Vertical, top-to-bottom layout manager. Each smooth scroll uses a new ChannelSmoothScroller,
	 * which takes its direction from this manager's computeScrollVectorForPosition.
	 */
	public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

		public LinearLayoutManagerWithSmoothScroller(Context context) {
			super(context, VERTICAL, false);
		}

		@Override
		public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
			RecyclerView.SmoothScroller smoothScroller = new ChannelSmoothScroller(recyclerView.getContext());
			smoothScroller.setTargetPosition(position);
			startSmoothScroll(smoothScroller);
		}

		private class ChannelSmoothScroller extends LinearSmoothScroller {

			public ChannelSmoothScroller(Context context) {
				super(context);
			}

			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
			}

			/**
			 * SNAP_TO_START aligns the target's top edge with the list's top, rather than
			 * scrolling only far enough to reveal the target.
			 */
			@Override
			protected int getVerticalSnapPreference() {
				return SNAP_TO_START;
			}
		}
	}
}
