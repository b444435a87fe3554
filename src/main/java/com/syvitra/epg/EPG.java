/*
 * Draws a program guide grid on a canvas: a time bar across the top, a fixed column of channel
 * logos and numbers, and one row of program blocks per channel laid out on a timeline. Time maps
 * to x through a millisecond-per-pixel scale measured from an origin 48 hours before the last
 * recompute, and rows map to y through a fixed row height. Touch gestures and a Scroller move the
 * view over this virtual surface, and onDraw derives the visible time window from the scroll
 * offset on every frame. Selection state (current channel index, focused event, playing event)
 * lives in the shared EpgController, which the navigation methods update before scrolling and
 * redrawing, while the EpgListener hears about selections, time-range changes and finished
 * scrolls. Channel logos load asynchronously into a bitmap cache keyed by URL, and a Handler can
 * redraw the grid every second.
 */
package com.syvitra.epg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.google.common.collect.Maps;
import com.model.CarouselElement;
import com.model.epg.EpgContent;
import com.rocstar.tv.es.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.player.support.AuthUtils;
import app.player.support.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import app.inject.AppComponent;
import events.CloseVideoEvent;
import app.epg.EpgListener;
import app.epg.EpgDataSource;
import app.epg.EpgController;
import app.epg.EpgUtils;

public class EPG extends ViewGroup {
	public final String tag = getClass().getSimpleName();

	/**
	 * Source of channels and programs. It stays null until setEPGData, and onDraw and
	 * smoothScrollToNow return early while it is null or has no channels.
	 */
	private EpgDataSource channelData = null;
	/**
	 * Shared selection state. It is never assigned in this class, but every draw and navigation
	 * path dereferences it, so it must be set before the view draws or navigates.
	 */
	EpgController epgState;

	/**
	 * Paint and rectangles are reused on every frame. textBoundsRect is also returned by the
	 * hit-test helpers, so each such call overwrites the previous result.
	 */
	private final Paint paint;
	private final Rect drawRect;
	private final Rect clipRect;
	private final Rect textBoundsRect;
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private final GestureHandler gestureHandler;

	private EpgListener clickListener;

	private final int backgroundColor;
	private final int channelNumberMargin;
	private final int tooltipSize;
	private final int tooltipMargin;
	private final int layoutMargin;
	private final int itemLayoutMargin;
	private final int layoutBorder;
	private final int itemPadding;
	private final int layoutPadding;
	private final int channelHeight;
	private final int continueWatchingSize;
	private final int channelWidth;
	private final int premiumIconTextSize;
	private final int currentEventColor;
	private final int oldEventColor;
	private final int channelBackgroundColor;
	private final int currentChannelBorderColor;
	private final int eventBorderColor;
	private final int eventTextColor;
	private final int eventTextSize;
	private final int dateTextSize;
	private final int timeBarHeight;
	private final int timeBarTextSize;
	private final int timeBarLineWidth;
	private final int timeBarColor;
	private final int restartTextColor;
	private final int focusedEventColor;
	private final int resetButtonSize;
	private final int resetButtonMargin;

	/**
	 * Holds channel logos keyed by image URL plus three drawable bitmaps that the constructor
	 * stores under numeric string keys. getChannelImageCache returns this same map, not a copy.
	 */
	private final Map<String, Bitmap> channelImageCache;
	/**
	 * Keeps one Picasso Target per URL while it loads, so each logo is requested only once;
	 * Picasso references targets weakly, so this map also keeps them alive. A failed load leaves
	 * its entry here, so that URL is never requested again.
	 */
	private final Map<String, Target> pendingTargets;


	/**
	 * Epoch milliseconds at scroll x 0; getPositionForTime places this instant after the channel
	 * column and two margins, not at x 0.
	 */
	private long timeOrigin;
	/**
	 * Integer scale from computeMillisPerPixel, for example 8,622 ms per pixel for a 4-hour window
	 * over 1,670 px.
	 */
	private long millisPerPixel;
	private long visibleStartMillis;
	private long visibleEndMillis;
	/**
	 * Start of the visible range at the previous checkDateChange; 0 before the first one, which
	 * suppresses the day-change callback on the first frame.
	 */
	private long lastTimeLabelMillis;
	private int maxScrollX;
	private int maxScrollY;
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Width of the visible timeline, 14,400,000 ms by default. Changing it affects the scale only
	 * after the next updateVisibleRange, and the time bar draws window/30 minutes + 1 labels.
	 */
	public static int timeWindowMillis = 4 * 60 * 60 * 1000;
	private String selectedChannelId;
	/**
	 * Scratch id of the row being drawn. drawEvent stores the id text while drawChannel stores the
	 * numeric id as a string.
	 */
	private String currentChannelId;
	/**
	 * Edge flag so onDraw notifies onScrollToTime once when a scroller animation finishes, not on
	 * every idle frame.
	 */
	private boolean scrollFinished;
	private int lastWatchedChannelPosition;
	/**
	 * Scratch int: text helpers keep rect.top here to restore it, and drawEvent and drawChannel
	 * reuse it for other values.
	 */
	private int savedRectTop;
	/**
	 * new Handler() binds to the looper of the thread that builds the view, so the refresh loop
	 * runs there.
	 */
	private Handler handler;
	private com.model.epg.EpgEvent currentProgram;
	private final long refreshIntervalMillis = 1000;
	/**
	 * Each run redraws, lets the controller check the live state against the visible window, and
	 * reposts itself, giving a one-second loop. Every startAutoRefresh call starts another chain,
	 * and stopAutoRefresh removes all pending posts.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			refresh();
			epgState.checkLiveState(visibleEndMillis, visibleStartMillis);
			handler.postDelayed(refreshRunnable, refreshIntervalMillis);
		}
	};
	// render
	private void drawDateLabel(String dateText, Rect rect, Canvas canvas, int divisions){
		// The corner cell sits above the channel column and is pinned to the scroll x, so it does
		// not move when the grid scrolls horizontally.
		rect.left = getScrollX() + channelNumberMargin;
		rect.right = rect.left + channelWidth;
		rect.bottom = rect.top + timeBarHeight;

		Rect bgRect = new Rect(rect);
		bgRect.bottom = bgRect.bottom - layoutBorder;
		paint.setColor(channelBackgroundColor);
		canvas.drawRect(bgRect, paint);

		rect.left = rect.left + layoutPadding;
		// The baseline is computed from the area below four paddings: top plus height*divisions/4
		// minus half the text height, so divisions 2 puts the text about halfway down.
		rect.top = rect.top + layoutPadding * 4;

		paint.getTextBounds(dateText, 0, dateText.length(), textBoundsRect);
		paint.setColor(eventTextColor);
		savedRectTop = rect.top;
		rect.top = rect.top + (rect.height() * divisions / 4) - (textBoundsRect.height() / 2);
		// breakText returns how many characters fit the width, so long labels are cut, not
		// wrapped.
		canvas.drawText(dateText.substring(0, paint.breakText(dateText, true, rect.right - rect.left, null)), rect.left, rect.top, paint);
		// Only top is restored; left, right and bottom stay changed, and drawTimeBar resets them
		// before using the rect.
		rect.top = savedRectTop;
	}

	// render
	private void drawEvent(Canvas canvas, final int channelPosition, final com.model.epg.EpgEvent event, Rect bounds) {
		// The block spans from the start x to the end x minus one margin, within the row's
		// vertical band.
		setEventRect(channelPosition, event.getStartTime(), event.getEndTime(), bounds);
		currentChannelId = channelData.getChannel(channelPosition).getIdText();

		paint.setColor(eventBorderColor);
		// Here savedRectTop holds the block width W. With left L=100, W=200 and border b=2, the
		// left strip covers 100–104, the right strip 300–302, and the fill starts at L+b=102 and
		// ends at 302.
		savedRectTop = bounds.width();
		bounds.right = bounds.left + layoutBorder * 2;
		canvas.drawRect(bounds, paint);

		bounds.left = bounds.right + savedRectTop - layoutBorder * 2;
		bounds.right = bounds.left + layoutBorder;
		canvas.drawRect(bounds, paint);

		bounds.left = bounds.right - savedRectTop;

		paint.setColor(oldEventColor);
		// The fill is inset by a fifth of the padding on the left, right and top and by a ninth at
		// the bottom, so the border color shows around it.
		bounds.left += layoutPadding / 5;
		bounds.right -= layoutPadding / 5;
		bounds.top += layoutPadding / 5;
		bounds.bottom -= layoutPadding / 9;
		canvas.drawRect(bounds, paint);

		// The playing event is repainted over the base color, matched by event id.
		if(epgState.getPlayingEvent() != null && event.getId() == epgState.getPlayingEvent().getId()){
			paint.setColor(currentEventColor);
			canvas.drawRect(bounds, paint);
		}

		if(isFocused()){
			// The focus highlight needs the view to have focus, the row's id text to equal the
			// controller's current channel name, and the event id to match the focused event, so
			// the same event id in another row is not highlighted.
			if(epgState.getCurrentChannelName() != null && epgState.getCurrentChannelName().equals(currentChannelId) && epgState.getFocusedEvent() != null && epgState.getFocusedEvent().getId() == event.getId()){
				paint.setColor(focusedEventColor);
				canvas.drawRect(bounds, paint);
			}
		}

		bounds.left = bounds.left + layoutPadding;
		bounds.right = bounds.right - layoutPadding;

		paint.setColor(eventTextColor);
		paint.setTextSize(eventTextSize);

		// keep the title clear of the channel column
		final int scrollX = getScrollX() + channelWidth + layoutBorder;
		// This applies only when the block starts under the channel column but ends to its right;
		// the title then starts just right of the column instead of being hidden.
		if(bounds.left < scrollX && bounds.right - scrollX > 0){
			bounds.left = scrollX + itemLayoutMargin;
		}


		// Uses the title for the current app language when the titles map has one, otherwise the
		// default title.
		boolean isLanguage = (event.getTitles() != null) && (event.getTitles().get(AuthUtils.getLanguage()) != null);
		String title = isLanguage ? event.getTitles().get(AuthUtils.getLanguage()) : event.getTitle();
		drawEventTitle(title, bounds, canvas, 2);

		// Undoes the one-padding inset from above. The title helper's own eight-padding shift
		// stays, so the time text starts from a point three paddings right of the inset fill after
		// drawEventTime moves it five paddings left.
		bounds.left -= layoutPadding;
		bounds.right += layoutPadding;

		paint.setTextSize(dateTextSize);
		String date = timeFormat.format(new Date(event.getStartTime()));
		String due = timeFormat.format(new Date(event.getEndTime()));
		// The leading spaces push the time range right inside the block.
		String eventTime = "          " + date + " - " + due;
		drawEventTime(eventTime, bounds, canvas, 3);

		// Text helpers restore top, so the icon square sits three paddings below the inset top
		// near the block's left edge.
		bounds.top = bounds.top + layoutPadding*3;
		bounds.left = bounds.left + layoutPadding/2;
		bounds.right = bounds.left + continueWatchingSize;
		bounds.bottom = bounds.top + continueWatchingSize;

		// Catch-up and live catch-up events get the bitmap the constructor loaded from
		// ic_restart_red; all others get ic_restart. Both keys are filled in the constructor, so
		// get never returns null here.
		boolean isLiveCatchup = event.getState() == EpgContent.PlaybackState.CATCHUP || event.isCatchup();
		boolean isProgramLive = event.getState() == EpgContent.PlaybackState.LIVE_CATCHUP;
		String continueWatchingType;

		if (isProgramLive || isLiveCatchup) {
			continueWatchingType = "2131231197";
		} else {
			continueWatchingType = "2131231196";
		}
		canvas.drawBitmap(channelImageCache.get(continueWatchingType), null, bounds, null);

	}

	/**
	 * Walks each visible row, clips it to the area right of the channel column, and draws the
	 * blocks that overlap the visible time range.
	 */
	private void drawEvents(Canvas canvas, Rect textRect) {
		int svd = getFirstVisibleChannelPosition();

		Iterator<com.model.epg.EpgEvent> eventIterator;
		int l = getLastVisibleChannelPosition();
		while (svd <= l) {
			// The clip keeps blocks that have scrolled left from painting over the channel column.
			clipRect.left = getScrollX() + channelWidth + 2 * layoutBorder;
			clipRect.top = getChannelTop(svd);
			clipRect.right = getScrollX() + getWidth();
			clipRect.bottom = clipRect.top + channelHeight;

			canvas.save();
			canvas.clipRect(clipRect);

			// draw the background of a channel row without programs
			List<com.model.epg.EpgEvent> programEvents = channelData.getPrograms(svd);
			eventIterator = programEvents.iterator();
			// A row without programs is filled as one block: the current row takes the playing
			// color when the controller's last channel id equals the playing event id, otherwise
			// the focus color; other rows take the channel background.
			if (programEvents.size() == 0) {
				if (epgState.getCurrentChannelIndex() == svd) {
					if (epgState.getLastChannel() != null && epgState.getPlayingEvent() != null && epgState.getLastChannel().getId() == epgState.getPlayingEvent().getId()) {
						paint.setColor(currentEventColor);
					} else {
						paint.setColor(focusedEventColor);
					}
				} else {
					paint.setColor(channelBackgroundColor);
				}
				canvas.drawRect(clipRect, paint);
			}

			boolean hasDrawn = false;
			// The early break assumes events are ordered by time: events before the range are
			// skipped, and after the first drawn event the first one outside the range ends the
			// row.
			while (eventIterator.hasNext()) {
				com.model.epg.EpgEvent event = eventIterator.next();
				this.currentProgram = event;
				//if event overlaps the range
				if (overlapsVisibleRange(event.getStartTime(), event.getEndTime())) {
					drawEvent(canvas, svd, event, textRect);
					hasDrawn = true;
				} else if (hasDrawn) {
					//we have drawn last event in range
					break;
				}

			}

			paint.setColor(eventBorderColor);
			canvas.restore();
			++svd;
		}
	}

	// render
	private void drawEventTitle(String title, Rect rect, Canvas canvas, int divisions) {
		// Together with the next line, the title starts eight paddings right of the rect it was
		// given, and the right edge moves in by one padding.
		rect.left = rect.left + layoutPadding * 4;
		rect.left = rect.left + layoutPadding * 4;
		rect.right -= layoutPadding;

		paint.getTextBounds(title, 0, title.length(), textBoundsRect);
		paint.setColor(eventTextColor);
		savedRectTop = rect.top;
		// With divisions 2, the baseline sits at half the rect height minus half the text height.
		rect.top = rect.top + (rect.height() * divisions / 4) - (textBoundsRect.height() / 2);
		canvas.drawText(title.substring(0, paint.breakText(title, true, rect.right - rect.left, null)), rect.left, rect.top, paint);
		// Only top is restored, so left and right stay shifted for the caller.
		rect.top = savedRectTop;
	}

	/**
	 * Draws a vertical bar at the current time when it falls inside the visible range, and tells
	 * the controller to lock scrolling while it is shown and unlock it otherwise.
	 */
	private void drawCurrentTimeLine(Canvas canvas, Rect textRect) {
		long time = System.currentTimeMillis();

		// only drawn while the current time is inside the visible range
		if (isTimeVisible(time)) {
			epgState.setScrollLocked(true);
			// The clip starts past the channel column, margins, tooltip margin and four paddings,
			// so the bar never crosses the channel column.
			clipRect.left = getScrollX() + channelWidth + layoutMargin + channelNumberMargin + tooltipMargin + layoutPadding * 4;
			clipRect.top = getScrollY();
			clipRect.right = getScrollX() + getWidth();
			clipRect.bottom = clipRect.top + getHeight();

			canvas.save();
			canvas.clipRect(clipRect);

			// The bar spans the full viewport height from the scroll y. onDraw calls this twice:
			// the first pass covers the time bar, and the second repaints it over the program
			// blocks.
			textRect.left = getPositionForTime(time);
			textRect.top = getScrollY();
			textRect.right = textRect.left + timeBarLineWidth;
			textRect.bottom = textRect.top + getHeight();
			paint.setColor(timeBarColor);
			canvas.drawRect(textRect, paint);

			canvas.restore();
		} else {
			epgState.setScrollLocked(false);
		}
	}

	// render
	private void drawEventTime(String time, Rect rect, Canvas canvas, int divisions) {
		// Bounds are measured with the paint's current size, which drawEvent set to dateTextSize,
		// before eventTextSize is applied for drawing.
		paint.getTextBounds(time, 0, time.length(), textBoundsRect);
		paint.setColor(eventTextColor);
		paint.setTextSize(eventTextSize);

		savedRectTop = rect.top;
		// Moves the text start five paddings left; with divisions 3 the baseline sits three
		// quarters down the rect.
		rect.left = rect.left - layoutPadding * 5;
		rect.top = rect.top + (rect.height() * divisions / 4) - (textBoundsRect.height() / 2);
		canvas.drawText(time.substring(0, paint.breakText(time, true, rect.right - rect.left, null)), rect.left, rect.top, paint);
		rect.top = savedRectTop;
	}

	/**
	 * Paints the top strip of the viewport with half-hour labels for the visible window, then the
	 * bottom separator, and checks for a day change.
	 */
	private void drawTimeBar(Canvas canvas, Rect r) {
		r.left = getScrollX();
		r.top = getScrollY();
		r.right = r.left + getWidth();
		r.bottom = r.top + timeBarHeight;

		// The clip starts ten paddings in to leave the date corner cell alone and stops one border
		// above the strip's bottom.
		clipRect.left = r.left + layoutPadding * 10;
		clipRect.top = r.top;
		clipRect.right = r.right;
		clipRect.bottom = r.top + timeBarHeight - layoutBorder;

		canvas.save();
		canvas.clipRect(clipRect);

		long xpos;
		int delta;
		paint.setColor(oldEventColor);
		canvas.drawRect(r, paint);

		paint.setShader(null);
		paint.setTextSize(timeBarTextSize);

		Rect textRect = new Rect(r);

		// For a 4-hour window, i runs from 0 to 8, so nine labels are drawn.
		for (int i = 0; i <= timeWindowMillis / 1800000; ++i) {
			// Adding 15 minutes and then flooring to 30 minutes rounds to the nearest half hour: a
			// start of 10:07 gives 10:00, a start of 10:20 gives 10:30.
			xpos = visibleStartMillis + (i * 1800000) + 15 * 60 * 1000;// round to nearest 30 minutes
			xpos = ((xpos / (30 * 60 * 1000)) * (30 * 60 * 1000));
			delta = getPositionForTime(xpos);


			// The last label moves right and the first moves left by the tooltip size, so they sit
			// clear of the strip ends.
			if (i == timeWindowMillis / 1800000) {
				delta = delta + tooltipSize;
			} else if (i == 0) {
				delta = delta - tooltipSize;
			}

			// A margin-wide background tick ends at the label x, and the text starts one pixel
			// right of it, vertically centered on the strip.
			textRect.left = delta - layoutMargin;
			textRect.right = delta;

			paint.setColor(backgroundColor);
			canvas.drawRect(textRect, paint);

			paint.setColor(getResources().getColor(R.color.epg_event_time_line_text));
			canvas.drawText(EpgUtils.formatTime(xpos), delta + 1, r.top + (r.bottom - r.top) / 2 + timeBarTextSize / 2, paint);
		}

		r.right = r.left + timeBarHeight;
		r.right = r.right - tooltipSize / 2;

		paint.setShader(new LinearGradient(0, r.top, 0, r.bottom, 0xFFFFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
		paint.setShader(null);

		r.right += tooltipSize / 2;

		r.left += getWidth() - timeBarHeight;
		r.right = r.left + timeBarHeight;
		r.left += tooltipSize / 2;
		paint.setShader(new LinearGradient(0, r.top, 0, r.bottom, 0xFFFFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
		paint.setShader(null);
		r.left -= tooltipSize / 2;

		canvas.restore();

		// r is left changed by the steps above; checkDateChange does not read it, and
		// drawTimeBarBottomLine recomputes every side.
		checkDateChange(canvas, r);
		drawTimeBarBottomLine(canvas, r);
	}

	/**
	 * A margin-high band in the background color directly under the time bar separates it from the
	 * first row.
	 */
	private void drawTimeBarBottomLine(Canvas canvas, Rect r) {
		r.left = getScrollX();
		r.top = getScrollY() + timeBarHeight;
		r.right = r.left + getWidth();
		r.bottom = r.top + layoutMargin;
		paint.setColor(backgroundColor);
		canvas.drawRect(r, paint);
	}

	private void checkDateChange(Canvas canvas, Rect r2) {
		// Compares weekday text, so a scroll that crosses midnight triggers onTimeSelected with
		// the new visible start, and the check runs on every frame.
		String newLabel = EpgUtils.dayOfWeekText(visibleStartMillis);
		if (lastTimeLabelMillis != 0) {
			if (!EpgUtils.dayOfWeekText(lastTimeLabelMillis).equals(newLabel)) {
				clickListener.onTimeSelected(visibleStartMillis);
			}
		}
		lastTimeLabelMillis = visibleStartMillis;

	}

	/**
	 * Draws one channel-column cell pinned to the scroll x: background, zero-padded number, row
	 * borders, logo (or a logo request) and an optional premium badge.
	 */
	private void drawChannel(Canvas canvas, final int channelPosition, Rect bounds) {
		bounds.left = getScrollX() + channelNumberMargin;
		bounds.top = getChannelTop(channelPosition);
		bounds.right = bounds.left + channelWidth;
		bounds.bottom = bounds.top + channelHeight;

		int savedLeft = bounds.left;
		int savedRight = bounds.right;
		Rect image_bounds = new Rect(bounds);
		Rect background = new Rect(bounds);
		background.top = background.top + layoutBorder;
		background.bottom = background.bottom - layoutBorder;

		paint.setColor(channelBackgroundColor);
		canvas.drawRect(background, paint);

		currentChannelId = String.valueOf(channelData.getChannel(channelPosition).getId());

		Rect leftFadeRect = new Rect(bounds);
		leftFadeRect.left = leftFadeRect.left - itemPadding;
		leftFadeRect.right = leftFadeRect.left + layoutBorder;
		paint.setColor(Color.WHITE);

		Rect rightFadeRect = new Rect(bounds);
		rightFadeRect.right = rightFadeRect.right + itemPadding;
		rightFadeRect.left = rightFadeRect.right - layoutBorder;

		boolean isSelectedChannelByID = epgState.getCurrentChannelName() != null && epgState.getCurrentChannelName().equals(currentChannelId);
		boolean isSelectedChannelByPosition = channelPosition > 0 && epgState.getCurrentChannelName() != null && epgState.getCurrentChannelName().equals(channelData.getChannel(channelPosition - 1).getIdText());

		if (isSelectedChannelByID || isSelectedChannelByPosition) {
			paint.setColor(currentChannelBorderColor);
		} else {
			paint.setColor(eventBorderColor);
		}

		// %02d pads to two digits: 7 becomes "07", while 123 stays "123".
		String channelNumber = String.format("%02d", channelData.getChannel(channelPosition).getNumber());
		paint.setColor(eventTextColor);
		paint.setTextSize(eventTextSize);
		paint.getTextBounds(channelNumber, 0, channelNumber.length(), textBoundsRect);
		// The number is centered horizontally and placed at top + 5 + height/3.5 minus a quarter
		// of the text height.
		canvas.drawText(channelNumber, bounds.left + bounds.width() / 2 - textBoundsRect.width() / 2, bounds.top + 5 + bounds.height() * 1 / 3.5f - textBoundsRect.height() / 4, paint);
		// A border-high line at the row top spans the whole viewport width in the paint's current
		// color, the text color set above.
		bounds.bottom = bounds.top + layoutBorder;
		bounds.left = getScrollX();
		bounds.right = getWidth() + bounds.left;
		canvas.drawRect(bounds, paint);
		bounds.top = bounds.bottom + channelHeight;
		bounds.bottom = bounds.top + layoutBorder;

		if (isSelectedChannelByID)
			paint.setColor(currentChannelBorderColor);
		else
			paint.setColor(eventBorderColor);

		// Only the last row draws a bottom border, because each other row's bottom is the next
		// row's top line.
		if (channelPosition == channelData.getChannelCount() - 1) {
			canvas.drawRect(bounds, paint);
		}
		bounds.left = savedLeft;
		bounds.right = savedRight;

		// bounds now ends two borders below the row bottom, so the logo top works out to the row
		// top plus four borders and two margins before fitBitmapRect insets it.
		String imageUrl = channelData.getChannel(channelPosition).getImageUrl();
		if (channelImageCache.containsKey(imageUrl)) {
			Bitmap channelImage = channelImageCache.get(imageUrl);

			bounds.top = bounds.bottom - channelHeight + layoutBorder * 2 + layoutMargin * 2;
			bounds.bottom = bounds.bottom - (layoutMargin * 2 - layoutBorder * 2);
			fitBitmapRect(bounds, channelImage);
			bounds.bottom = bounds.bottom - 0;
			canvas.drawBitmap(channelImage, null, bounds, null);

			bounds.top = getChannelTop(channelPosition) + layoutBorder * 3;
			bounds.left = savedRectTop + itemPadding / 2 + itemPadding;
			savedRectTop = (channelHeight - (itemPadding * 2)) / 3;
			bounds.right = bounds.left + 0;
			bounds.bottom = bounds.top + savedRectTop;

		} else {
			// The request is a square of the smaller cell side, with a height 15 px smaller, and
			// on success the bitmap is cached, the view redrawn, and the target dropped.
			int size = Math.min(channelHeight, channelWidth);
			if (!pendingTargets.containsKey(imageUrl)) {

				pendingTargets.put(imageUrl, new Target() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						channelImageCache.put(imageUrl, bitmap);
						refresh();
						pendingTargets.remove(imageUrl);
					}
					@Override public void onPrepareLoad(Drawable placeHolderDrawable) { }
					@Override public void onBitmapFailed(Exception e, Drawable errorDrawable) { }
				});

				EpgUtils.loadImageInto(getContext(), imageUrl, size, size - 15, pendingTargets.get(imageUrl));
			}
		}
		EpgContent epgContent = channelData.getChannel(channelPosition);
		// The badge is shown when the channel's visibility is MISSING_SUBSCRIPTION; a null channel
		// falls back to channel 0.
		final boolean isNeedShowPremiumIcon = (epgContent == null ? channelData.getChannel(0) : epgContent).getVisibilityDetails() == CarouselElement.AccessStatus.MISSING_SUBSCRIPTION;

		if (isNeedShowPremiumIcon) {
			Bitmap premiumBitmap = channelImageCache.get("2131231358");

			int width = premiumBitmap.getWidth();
			int height = premiumBitmap.getHeight();
			int bitmapHeight;
			// The badge rect is derived from the untouched cell copy: its left moves in by the
			// badge's pixel width, and its top by the cell width scaled to the badge aspect, minus
			// 20. For a 200 px cell and a 100x40 badge, the top lands 60 px below the cell top.
			bitmapHeight = image_bounds.width() * height / width;
			canvas.drawBitmap(premiumBitmap, null, new Rect(image_bounds.left + width, image_bounds.top + bitmapHeight - 20, image_bounds.right - layoutPadding, image_bounds.bottom - layoutPadding), null);

		}
	}

	// render
	private Rect fitBitmapRect(Rect rect, Bitmap bitmap) {
		rect.left = rect.left + itemPadding;
		rect.top = rect.top + layoutBorder + itemPadding + 10;

		rect.right = rect.right - itemPadding;
		rect.bottom = (rect.top + channelHeight) - (itemPadding * 3 + layoutMargin * 2);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float ar = (float) h / w;
		int rectW = rect.right - rect.left;
		int rectH = rect.bottom - rect.top;

		// Landscape: a 160x100 rect with a 400x100 bitmap (ratio 0.25) gives a 40 px image height,
		// a delta of 30, and a 160x40 rect. The rect shrinks only when delta is positive.
		if (w > h) { // landscape photo (fit width, vertical center)
			int delta = (int) (rectH - (rectW * ar)) / 2;
			if (delta > 0) {
				rect.top = rect.top + delta;
				rect.bottom = rect.bottom - delta;
			}
		} else if (w <= h) { // portrait photo (fit height, horizontal center)
			// Portrait: a 160x100 rect with a 100x200 bitmap (ratio 2) gives width 50, delta 55,
			// and a 50x100 rect. This delta is applied even when negative.
			int delta = (int) (rectW - (rectH / ar)) / 2;
			rect.left = rect.left + delta;
			rect.right = rect.right - delta;
		}
		return rect;
	}

	// render
	private void drawChannels(Canvas canvas, Rect bounds) {
		int channelPosition = getFirstVisibleChannelPosition();
		int lastVisibleChannelPosition = getLastVisibleChannelPosition();

		for (; channelPosition <= lastVisibleChannelPosition; ++channelPosition) {
			drawChannel(canvas, channelPosition, bounds);
		}
	}

	// data
	public int getProgramIndexAt(final int channelIndex, final long time) {
		final List<com.model.epg.EpgEvent> l = channelData.getPrograms(channelIndex);
		if (l != null) {
			for (int i = 0; i < l.size(); ++i) {
				com.model.epg.EpgEvent event = l.get(i);
				if (event.getStartTime() <= time && event.getEndTime() >= time) {
					return i;
				}
			}
		}
		// no program
		return -1;
	}

	/**
	 * Finds the channel by numeric id, focuses its first on-air event unless that event is already
	 * focused, then updates the controller and asks its view to reload, restore, redraw and take
	 * focus.
	 */
	public void focusChannelById(int channelId) {
		List<com.model.epg.ChannelSchedule> d = epgState.getChannels();
		for (com.model.epg.ChannelSchedule ch : d) {
			if (ch.getId() == channelId) {
				for (com.model.epg.EpgEvent e : ch.getChannelSchedules()) {
					if (e.isOnAir()) {
						if (epgState.getFocusedEvent().getId() != e.getId()) {
							epgState.focusEvent(e);
							break;
						}
					}
				}
				int currentChannelIndex = epgState.getChannels().indexOf(ch);
				epgState.setCurrentChannelIndex(currentChannelIndex);
				epgState.setCurrentChannelName(String.valueOf(ch.getId()));
				epgState.getEpgView().setEPGData(epgState.getEpgGrid());
				epgState.getEpgView().restoreSelection();
				epgState.getEpgView().refresh();
				epgState.getEpgView().requestFocus();
				// The listener receives the previous last-watched position with program index 0,
				// because the new position is stored only on the next line.
				epgState.getListener().onProgramChanged(getLastWatchedChannelPosition(), 0, epgState.getFocusedEvent());
				epgState.getEpgView().setLastWatchedChannelPosition(currentChannelIndex);
				break;
			}
		}
	}

	/**
	 * Reselects the channel at lastWatchedChannelPosition, not at channelIndex. The argument
	 * becomes the new last-watched position only at the end, after the listener has been told
	 * about the old one.
	 */
	public void switchToChannel(int channelIndex) {
		com.model.epg.ChannelSchedule ch = (com.model.epg.ChannelSchedule) epgState.getEpgGrid().getChannels().get(getLastWatchedChannelPosition());
		for (com.model.epg.EpgEvent e : ch.getChannelSchedules()) {
			if (e.isOnAir()) {
				if (epgState.getFocusedEvent().getId() != e.getId()) {
					epgState.focusEvent(e);
					break;
				}
			}
		}
		epgState.setCurrentChannelIndex(getLastWatchedChannelPosition());
		epgState.setCurrentChannelName(String.valueOf(ch.getId()));
		epgState.getEpgView().setEPGData(epgState.getEpgGrid());
		epgState.getEpgView().restoreSelection();
		epgState.getEpgView().refresh();
		epgState.getEpgView().requestFocus();
		epgState.getListener().onProgramChanged(getLastWatchedChannelPosition(), 0, epgState.getFocusedEvent());
		if (epgState.getPreviewToast() != null) {
			epgState.getPreviewToast().hidePopup();
		}
		epgState.getEpgView().setLastWatchedChannelPosition(channelIndex);
	}

	// public
	public void smoothScrollToNow(boolean smooth) {
		if (channelData == null)
			return;
		if (!channelData.hasChannels())
			return;

		updateVisibleRange();
		updateMaxScrollY();
		updateMaxScrollX();
		// 600 ms animates the scroll and 0 jumps. onDraw advances the scroller each frame, and
		// each scrollTo triggers the next frame.
		int time = smooth ? 600 : 0;
		scroller.startScroll(getScrollX(), getScrollY(), getXPositionStart() - getScrollX(), 0, time);
		refresh();
	}

	// public
	public void refresh() {
		invalidate();
		requestLayout();
	}

	// public
	public void scrollToStart() {
		scroller.startScroll(getScrollX(), getScrollY(), getXPositionStart() - getScrollX(), -getScrollY(), 600);
	}

	// public
	public void restoreSelection() {
		// Scrolls to the focused event's row and start time, then centers on now when the focused
		// event is the playing one and is on air.
		int pos = epgState.getCurrentChannelIndex();
		// Needs a focused event; before the first events arrive there is nothing to restore.
		if (epgState.getFocusedEvent() == null) return;
		scrollToProgram(epgState.getFocusedEvent().getStartTime(), pos);
		refresh();
		if (epgState.getPlayingEvent() != null && epgState.getPlayingEvent().isOnAir() && epgState.getFocusedEvent().getId() == epgState.getPlayingEvent().getId()) {
			scrollToCurrentTime();
		}
	}

	// public
	public void scrollToCurrentTime() {
		// Centers the current time horizontally at once, keeping the vertical offset; the result
		// is not clamped to maxScrollX.
		scrollTo(getPositionForTime(new Date().getTime()) - getWidth() / 2, getScrollY());
		refresh();
	}

	// public
	public void scrollToProgram(long time, int channelPosition) {
		// Rows up to maxScrollY are shown with their top one time bar height lower; deeper rows
		// pin the scroll at maxScrollY.
		int top = getChannelTop(channelPosition);
		if (top <= maxScrollY) {
			top = top - timeBarHeight;
		} else {
			top = maxScrollY;
		}
		// Subtracting half the window and the margins centers the time in the viewport; a time of
		// 0 scrolls to x 0.
		int left = time == 0 ? 0 : getPositionForTime(time - timeWindowMillis / 2) - channelNumberMargin - tooltipSize - layoutPadding * 2;
		updateMaxScrollY();
		updateMaxScrollX();
		scrollTo(left, top);
	}

	// public
	public void scrollToTime(long time) {
		// Requests more than 48 hours past now are ignored, and the vertical offset is kept.
		long maxTime = System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L;
		if(time > maxTime){
			return;
		}

		int top = getScrollY();
		int left = time == 0 ? 0 : getPositionForTime(time - timeWindowMillis / 2) - channelNumberMargin - tooltipSize - layoutPadding * 2;
		updateMaxScrollY();
		updateMaxScrollX();
		scrollTo(left, top);
	}

	/**
	 * The x offset that centers the current time, using the same margins as scrollToProgram.
	 */
	private int getXPositionStart() {
		int pos = getPositionForTime(System.currentTimeMillis() - timeWindowMillis / 2);
		pos = pos - channelNumberMargin - tooltipSize - layoutPadding * 2;
		return pos;
	}

	// get
	public Map<String, Bitmap> getChannelImageCache() {
		return channelImageCache;
	}

	/**
	 * Returned in view coordinates, not scrolled ones, because the tap handler tests it against
	 * raw touch x and y. Its height counts each row as channelHeight + margin + two paddings,
	 * capped at the view height + two paddings.
	 */
	private Rect getChannelListRect() {
		textBoundsRect.top = timeBarHeight;

		int h = channelData.getChannelCount() * (channelHeight + layoutMargin + layoutPadding * 2);

		if (h >= getHeight()) {
			textBoundsRect.bottom = getHeight() + layoutPadding * 2;
		} else {
			textBoundsRect.bottom = h;
		}

		textBoundsRect.left = 0;
		textBoundsRect.right = channelWidth + layoutPadding * 2 + channelNumberMargin;
		return textBoundsRect;
	}

	/**
	 * Same vertical extent as the channel column, but spanning from the column's right edge to the
	 * view width.
	 */
	private Rect getEventsRect() {
		textBoundsRect.top = timeBarHeight;

		int h = channelData.getChannelCount() * (channelHeight + layoutMargin + layoutPadding * 2);

		if (h >= getHeight()) {
			textBoundsRect.bottom = getHeight() + layoutPadding * 2;
		} else {
			textBoundsRect.bottom = h;
		}

		textBoundsRect.left = channelWidth;
		textBoundsRect.right = getWidth();
		return textBoundsRect;
	}

	/**
	 * Unlike the two rects above, this one is in scrolled content coordinates, anchored at the
	 * bottom-right corner of the viewport.
	 */
	private Rect getResetButtonRect() {
		textBoundsRect.left = getScrollX() + getWidth() - resetButtonSize - resetButtonMargin;
		textBoundsRect.top = getScrollY() + getHeight() - resetButtonSize - resetButtonMargin;
		textBoundsRect.right = textBoundsRect.left + resetButtonSize;
		textBoundsRect.bottom = textBoundsRect.top + resetButtonSize;
		return textBoundsRect;
	}

	// logic
	public int getFirstVisibleChannelPosition() {
		// With scroll y 500, margin 10, bar 60 and row 100: (500−70)/110 = 3. Negative results
		// clamp to 0.
		int position = (getScrollY() - layoutMargin - timeBarHeight) / (channelHeight + layoutMargin);
		if (position < 0) {
			position = 0;
		}
		return position;
	}

	// logic
	public int getLastVisibleChannelPosition() {
		final int listHeight = getScrollY();
		final int maxChannel = (channelData != null ? channelData.getChannelCount() : 0) - 1;
		// With scroll y 500, height 600, bar 60, margin 10 and row 100: 1150/110 = 10.
		int position = (listHeight + getHeight() + timeBarHeight - layoutMargin) / (channelHeight + layoutMargin);

		// limit position to max (last) channel id
		if (position > maxChannel) {
			position = maxChannel;
		}

		// add a partially visible channel
		if (listHeight + getHeight() > channelHeight * position && position < maxChannel) {
			position += 1;
		}

		return position;
	}

	// logic
	private boolean overlapsVisibleRange(long start, long end) {
		// Comparisons are strict and 500 ms are trimmed off the range's end. An event whose start
		// equals visibleStartMillis and that ends past the range matches none of the three
		// clauses.
		int visibleRange = 500;
		return (start > visibleStartMillis && start < (visibleEndMillis - visibleRange)) ||
				(end > visibleStartMillis && end < (visibleEndMillis - visibleRange)) ||
				(start < visibleStartMillis && end > (visibleEndMillis - visibleRange));
	}

	public int getLastWatchedChannelPosition() {
		return lastWatchedChannelPosition;
	}

	public String getSelectedChannelId() {
		return epgState.getCurrentChannelName();
	}

	/**
	 * Matches channels by id text; when found it records the channel and scrolls to its row at
	 * timeStart, and an unknown id changes nothing.
	 */
	public void selectChannelById(String c, long timeStart) {
		Log.d("EPG View", "selectChannelById");
		for(int i = 0; i < channelData.getChannelCount(); i++){
			if (String.valueOf(channelData.getChannel(i).getIdText()).equals(c)) {
				epgState.setCurrentChannelName(c);
				epgState.setLastChannel(channelData.getChannel(i));
				scrollToProgram(timeStart, i);
				return;
			}
		}
	}

	/**
	 * When the focused event is off-screen, scrolls to its end if it runs past the visible end,
	 * otherwise to its start; scrollToTime then centers that time.
	 */
	public void ensureProgramVisible(long time) {
		boolean fits = overlapsVisibleRange(epgState.getFocusedEvent().getStartTime(), epgState.getFocusedEvent().getEndTime());
		if (!fits) {
			if(epgState.getFocusedEvent().getEndTime() >= visibleEndMillis) {
				scrollToTime(epgState.getFocusedEvent().getEndTime());
			}else {
				scrollToTime(epgState.getFocusedEvent().getStartTime());
			}
		}
	}

	/**
	 * Moves vertically by one row height at most: up when the channel lies above the second
	 * visible row, down when it is within the last two visible rows. It therefore suits stepping
	 * one row at a time.
	 */
	public void scrollToChannel(String c) {
		for (int i = 0; i < channelData.getChannelCount(); i++) {
			if (String.valueOf(channelData.getChannel(i).getIdText()).equals(c)) {
				epgState.setCurrentChannelName(c);
				epgState.setLastChannel(channelData.getChannel(i));
				int scrollY = getScrollY();
				if(i - 1 < getFirstVisibleChannelPosition()) {
					scrollY = getScrollY() <= maxScrollY ? getScrollY() - channelHeight : maxScrollY;
					if(scrollY < 0){
						scrollY = 0;
					}
				} else if (i > getLastVisibleChannelPosition() - 2) {
					scrollY = getScrollY() <= maxScrollY ? (getScrollY() + channelHeight) : maxScrollY;
					if(scrollY > maxScrollY){
						scrollY = maxScrollY;
					}
				}
				updateMaxScrollY();
				updateMaxScrollX();
				scrollTo(getScrollX(), scrollY);
				return;
			}
		}
	}

	// public
	public void selectChannel(int i) {
		// Sets both the focused and the current index, picks a program in the new row, and scrolls
		// the row into view before the time-axis steps below.
		epgState.setFocusedChannelIndex(i);
		epgState.setCurrentChannelIndex(i);
		updateSelectedProgram(channelData.getChannel(epgState.getCurrentChannelIndex()), epgState.getCurrentChannelIndex());
		scrollToChannel(epgState.getCurrentChannelName());

		// Only focused events whose getItem() is null notify the listener, scroll horizontally and
		// report the selection.
		if(epgState.getFocusedEvent() != null && epgState.getFocusedEvent().getItem() == null){
			clickListener.onScrollToTime(epgState.getFocusedEvent().getStartTime());
			boolean fits = overlapsVisibleRange(epgState.getFocusedEvent().getStartTime(), epgState.getFocusedEvent().getEndTime());
			if (!fits) {
				scrollToTime(epgState.getFocusedEvent().getStartTime());
			}
			refresh();
			clickListener.onProgramSelected(epgState.getFocusedEvent());
			ensureSelectionVisible();
		}
		refresh();
	}
	// update
	private void updateSelectedProgram(final com.model.epg.ChannelSchedule channel, final int channelIndex) {
		final List<com.model.epg.EpgEvent> programs = channelData.getPrograms(channelIndex);
		com.model.epg.EpgEvent result = null;

		// An empty row is focused through a placeholder event built from the channel, so the
		// focused event stays non-null.
		if (programs.size() == 0) {
			epgState.setCurrentChannelName(channel.getIdText());
			epgState.setLastChannel(channel);
			com.model.epg.EpgEvent emptyEvent = new com.model.epg.EpgEvent(channel);
			epgState.focusEvent(emptyEvent);
			return;
		}

		for (com.model.epg.EpgEvent event : programs) {
			// Without a focused event, or when it is on air, the first on-air event of the new row
			// is chosen. Otherwise the event containing the focused event's midpoint is chosen: a
			// focused 20:00–21:00 picks a row event spanning 20:30.
			if(epgState.getFocusedEvent() == null || epgState.getFocusedEvent().isOnAir()){
				if (event.isOnAir()) {
					result = event;
					break;
				}
			}else{
				if((event.getStartTime() <= (epgState.getFocusedEvent().getStartTime() + epgState.getFocusedEvent().getEndTime()) / 2) &&
						(event.getEndTime() >= (epgState.getFocusedEvent().getStartTime() + epgState.getFocusedEvent().getEndTime()) / 2)){
					result = event;
					break;
				}
			}
		}

		// No match: the end event (first or last) whose start is closer to the focused start wins,
		// and ties pick the first. With nothing focused, the method returns and leaves the
		// controller as it was.
		if (result == null) {
			com.model.epg.EpgEvent first = programs.get(0);
			com.model.epg.EpgEvent last = programs.get(programs.size() - 1);
			if(epgState.getFocusedEvent() == null){
				return;
			}
			if(Math.abs(first.getStartTime() - epgState.getFocusedEvent().getStartTime()) > Math.abs(last.getStartTime() - epgState.getFocusedEvent().getStartTime())){
				result = last;
			}else{
				result = first;
			}

		}

		epgState.setCurrentChannelName(channel.getIdText());
		epgState.setLastChannel(channel);
		epgState.focusEvent(result);
	}

	// set
	public void setSelectedChannelId(String c) {
		selectedChannelId = c;
		refresh();
	}

	/**
	 * With a focus already set, it only recenters when the focused event is on air. Otherwise it
	 * picks a channel, focuses its program, and posts CloseVideoEvent on the default EventBus.
	 */
	public void selectInitialProgram() {
		if (epgState.getFocusedEvent() != null) {
			if (epgState.getFocusedEvent().isOnAir()) {
				scrollToCurrentTime();
			}
			return;
		}


		int channelIndex = epgState.getCurrentChannelIndex();

		int checkIndex = channelIndex;
		// Scans up to the last channel for one with an on-air program; if none has one, the
		// current index is kept.
		while (checkIndex < channelData.getChannelCount() && !hasLiveProgram(checkIndex)) {
			checkIndex++;
		}
		if (checkIndex >= channelData.getChannelCount()) {
			checkIndex = channelIndex;
		}

		int channelPosition = checkIndex;

		epgState.setCurrentChannelIndex(channelPosition);
		com.model.epg.ChannelSchedule channel = channelData.getChannel(channelPosition);
		updateSelectedProgram(channel, channelPosition);

		if (epgState.getFocusedEvent() != null) {
			selectChannelById(channel.getIdText(), epgState.getFocusedEvent().getStartTime());
			clickListener.onProgramSelected(epgState.getFocusedEvent());
		}
		scrollToCurrentTime();
		EventBus.getDefault().post(new CloseVideoEvent());
	}

	/**
	 * True when any program in the row is on air; a null or empty list gives false.
	 */
	private boolean hasLiveProgram(final int channelPosition) {
		if (channelData.getPrograms(channelPosition) != null && channelData.getPrograms(channelPosition).size() > 0) {
			for (com.model.epg.EpgEvent event : channelData.getPrograms(channelPosition)) {
				if (event.isOnAir()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * At the last row it wraps to the first channel; otherwise it steps down one row, reusing the
	 * selectChannel steps.
	 */
	public void selectNextChannel() {
		epgState.setFocusedChannelIndex(epgState.getCurrentChannelIndex());
		AppLog.log(this.getClass(), "selectNextChannel 1540");
		if(epgState.getCurrentChannelName() == null) {
			return;
		}
		if (epgState.getFocusedEvent() == null) {
			return;
		}
		if (epgState.getCurrentChannelIndex() >= channelData.getChannelCount() - 1) {
			// at the end
			selectFirstChannel();
		} else {
			epgState.setCurrentChannelIndex(epgState.getCurrentChannelIndex() + 1);
			updateSelectedProgram(channelData.getChannel(epgState.getCurrentChannelIndex()), epgState.getCurrentChannelIndex());
			scrollToChannel(epgState.getCurrentChannelName());
			if(epgState.getFocusedEvent() != null && epgState.getFocusedEvent().getItem() == null){
				clickListener.onScrollToTime(epgState.getFocusedEvent().getStartTime());
				boolean fits = overlapsVisibleRange(epgState.getFocusedEvent().getStartTime(), epgState.getFocusedEvent().getEndTime());
				if (!fits) {
					scrollToTime(epgState.getFocusedEvent().getStartTime());
				}
				refresh();
				clickListener.onProgramSelected(epgState.getFocusedEvent());
				ensureSelectionVisible();
			}
			refresh();

		}
	}

	/**
	 * At row 0 it wraps to the last channel, and it needs a channel name, a focused event and a
	 * non-negative index.
	 */
	public void selectPreviousChannel() {

		if(epgState.getCurrentChannelName() == null) {
			return;
		}
		if (epgState.getFocusedEvent() == null) {
			return;
		}
		if (!hasSelection()) {
			return;
		}
		if (epgState.getCurrentChannelIndex() == 0) {
			// at the start
			selectLastChannel();
		} else {
			epgState.setCurrentChannelIndex(epgState.getCurrentChannelIndex() - 1);
			updateSelectedProgram(channelData.getChannel(epgState.getCurrentChannelIndex()), epgState.getCurrentChannelIndex());
			scrollToChannel(epgState.getCurrentChannelName());
			if(epgState.getFocusedEvent() != null && epgState.getFocusedEvent().getItem() == null){
				clickListener.onScrollToTime(epgState.getFocusedEvent().getStartTime());
				boolean fits = overlapsVisibleRange(epgState.getFocusedEvent().getStartTime(), epgState.getFocusedEvent().getEndTime());
				if (!fits) {
					scrollToTime(epgState.getFocusedEvent().getStartTime());
				}
				refresh();
				clickListener.onProgramSelected(epgState.getFocusedEvent());
				ensureSelectionVisible();
			}
			refresh();
		}
	}

	/**
	 * Focuses the first on-air event of channel 0 unless that event is already focused, then
	 * updates the controller and has its view reload, restore, redraw and take focus.
	 */
	private void selectFirstChannel() {
		com.model.epg.ChannelSchedule ch = (com.model.epg.ChannelSchedule) epgState.getEpgGrid().getChannels().get(0);
		for (com.model.epg.EpgEvent e : ch.getChannelSchedules()) {
			if (e.isOnAir()) {
				if (epgState.getFocusedEvent().getId() != e.getId()) {
					epgState.focusEvent(e);
					break;
				}
			}
		}
		epgState.setCurrentChannelIndex(0);
		epgState.setCurrentChannelName(String.valueOf(ch.getId()));
		epgState.setLastChannel(ch);
		epgState.getEpgView().setEPGData(epgState.getEpgGrid());
		epgState.setFocusedChannelIndex(0);
		epgState.getEpgView().restoreSelection();
		epgState.getEpgView().refresh();
		epgState.getEpgView().requestFocus();
	}

	/**
	 * Same as selectFirstChannel for the last channel index.
	 */
	private void selectLastChannel() {
		int pos = epgState.getEpgGrid().getChannels().size() - 1;
		com.model.epg.ChannelSchedule ch = (com.model.epg.ChannelSchedule) epgState.getEpgGrid().getChannels().get(pos);
		for (com.model.epg.EpgEvent e : ch.getChannelSchedules()) {
			if (e.isOnAir()) {
				if (epgState.getFocusedEvent().getId() != e.getId()) {
					epgState.focusEvent(e);
					break;
				}
			}
		}
		epgState.setCurrentChannelIndex(pos);
		epgState.setCurrentChannelName(String.valueOf(ch.getId()));
		epgState.setLastChannel(ch);
		epgState.setFocusedChannelIndex(pos);
		epgState.getEpgView().setEPGData(epgState.getEpgGrid());
		epgState.getEpgView().restoreSelection();
		epgState.getEpgView().refresh();
		epgState.getEpgView().requestFocus();
	}

	/**
	 * Finds the focused event by id in the current row and moves to the next one, telling the
	 * listener about the new selection and a target time 4 hours past its end.
	 */
	public void selectNextProgram() {
		AppLog.log(this.getClass(), "selectNextProgram 1426");

		if (epgState.getFocusedEvent() == null) {
			return;
		}

		int channelIndex = epgState.getCurrentChannelIndex();
		final List<com.model.epg.EpgEvent> l = channelData.getPrograms(channelIndex);
		int i = 0;

		Iterator<com.model.epg.EpgEvent> it = l.iterator();
		while (it.hasNext()) {
			com.model.epg.EpgEvent event = it.next();
			if (event.getId() == epgState.getFocusedEvent().getId()) {
				if (i < l.size() - 1) {
					final com.model.epg.EpgEvent nextEvent = l.get(i + 1);
					long maxTime = System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L;
					// No step is taken once the focused event starts more than 48 hours ahead,
					// matching the scrollToTime limit.
					if(epgState.getFocusedEvent().getStartTime() > maxTime){
						return;
					}
					//if event is 5 seconds away
					if (nextEvent.getEndTime() < epgState.getFocusedEvent().getStartTime() - 5 * 1000) {
						return;
					} else {
						epgState.focusEvent(nextEvent);
						ensureProgramVisible(epgState.getFocusedEvent().getStartTime());
						refresh();
						clickListener.onProgramSelected(epgState.getFocusedEvent());
						clickListener.onScrollToTime(epgState.getFocusedEvent().getEndTime() + 4 * 60 * 60 * 1000);
						scrollIfNeeded(visibleEndMillis, epgState.getFocusedEvent().getStartTime(), 6500000);
					}
				} else {
					// the last event in the row => scroll to it
					clickListener.onScrollToTime(event.getEndTime());
				}
				return;
			}
			i++;
		}
		// Reached only when the focused event is not in the current row.
		clickListener.onScrollToTime(epgState.getFocusedEvent().getStartTime());
	}

	public void selectPreviousProgram() {
		if (epgState.getFocusedEvent() == null) {
			return;
		}

		int channelIndex = epgState.getCurrentChannelIndex();
		epgState.setFocusedChannelIndex(channelIndex);
		final List<com.model.epg.EpgEvent> l = channelData.getPrograms(channelIndex);
		int i = 0;

		Iterator<com.model.epg.EpgEvent> it = l.iterator();
		while (it.hasNext()) {
			com.model.epg.EpgEvent event = it.next();
			if (event.getId() == epgState.getFocusedEvent().getId()) {
				if (i > 0) {
					final com.model.epg.EpgEvent prevEvent = l.get(i - 1);

					// The previous event is refused only if it starts more than 5 seconds after
					// the focused one ends.
					if (prevEvent.getStartTime() > epgState.getFocusedEvent().getEndTime() + 5 * 1000) {
						return;
					} else {
						epgState.focusEvent(prevEvent);
						ensureProgramVisible(epgState.getFocusedEvent().getStartTime());
						refresh();
						clickListener.onProgramSelected(epgState.getFocusedEvent());
						clickListener.onScrollToTime(epgState.getFocusedEvent().getStartTime() - 4 * 60 * 60 * 1000);
						scrollIfNeeded(epgState.getFocusedEvent().getEndTime(), visibleStartMillis, 6500000);
					}
				} else {
					// the first event in the row => scroll to it
					clickListener.onScrollToTime(event.getStartTime());
				}
				return;
			}
			i++;
		}
		clickListener.onScrollToTime(epgState.getFocusedEvent().getStartTime());
	}

	/**
	 * Measures the gap between the focused event and the nearer edge of the visible range and
	 * scrolls when it is narrow.
	 */
	private void ensureSelectionVisible() {
		if (epgState.getFocusedEvent().getStartTime() < visibleStartMillis) {
			scrollIfNeeded(epgState.getFocusedEvent().getEndTime(), visibleStartMillis, 6500000);
		} else {
			scrollIfNeeded(visibleEndMillis, epgState.getFocusedEvent().getStartTime(), 6500000);
		}
	}

	private void scrollIfNeeded(long right, long left, int delta) {
		// Scrolls when the gap is under 1,200,000 ms. For example, with a visible end of 22:00 and
		// a focused start of 21:50 the gap is 10 minutes, so it scrolls to the focused start +
		// 6,500,000 ms, which scrollToTime centers.
		if (right - left < 1200000) {
			scrollToTime(epgState.getFocusedEvent().getStartTime() + delta);
		}
	}

	// state
	public void setEPGClickListener(EpgListener r) {
		clickListener = r;
	}

	public void setEPGData(EpgDataSource data) {
		channelData = data;
	}

	public void setLastWatchedChannelPosition(int position) {
		lastWatchedChannelPosition = position;
	}

	public void startAutoRefresh() {
		handler.postDelayed(refreshRunnable, refreshIntervalMillis);
	}

	public void stopAutoRefresh() {
		handler.removeCallbacks(refreshRunnable);
	}

	public boolean hasSelection() {
		// A negative controller index means no selection.
		return epgState.getCurrentChannelIndex() >= 0;
	}

	/**
	 * False on the top row, where selectPreviousChannel would wrap to the last channel.
	 */
	public boolean hasPreviousChannel() {
		return epgState.getCurrentChannelIndex() > 0;
	}

	// constructor
	public EPG(Context ctx, AttributeSet attrs) {
		this(ctx, attrs, 0);
	}

	public EPG(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		// Injection runs first.
		AppComponent.getInstance().inject(this);
		// ViewGroup skips onDraw by default; this turns drawing on.
		setWillNotDraw(false);
		// At this point channelWidth and layoutMargin still hold 0, so the first scale divides the
		// window by the full display width and getWidth() is 0; smoothScrollToNow recomputes both.
		updateVisibleRange();
		drawRect = new Rect();
		clipRect = new Rect();
		textBoundsRect = new Rect();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gestureHandler = new GestureHandler();
		gestureDetector = new GestureDetector(ctx, gestureHandler);
		channelImageCache = Maps.newHashMap();
		pendingTargets = Maps.newHashMap();
		scroller = new Scroller(ctx);
		// Low friction lets flings travel far across the 96-hour span.
		scroller.setFriction(0.2f);
		scrollFinished = true;

		// margins
		backgroundColor = getResources().getColor(R.color.epg_background);
		channelNumberMargin = getResources().getDimensionPixelSize(R.dimen.epg_channel_number_margin);
		tooltipSize = getResources().getDimensionPixelSize(R.dimen.epg_channel_tooltip_dimen);
		tooltipMargin = getResources().getDimensionPixelSize(R.dimen.epg_channel_tooltip_margin);
		layoutMargin = getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_margin);
		itemLayoutMargin = getResources().getDimensionPixelSize(R.dimen.epg_channel_item_layout_margin);
		layoutBorder = getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_border);
		itemPadding = getResources().getDimensionPixelSize(R.dimen.epg_channel_item_layout_padding);
		layoutPadding = getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_padding);
		channelHeight = getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_height);
		continueWatchingSize = getResources().getDimensionPixelSize(R.dimen.epg_continue_watching_size);
		channelWidth = getResources().getDimensionPixelSize(R.dimen.epg_channel_layout_width);

		// colors
		channelBackgroundColor = getResources().getColor(R.color.epg_channel_layout_background);
		premiumIconTextSize = getResources().getDimensionPixelSize(R.dimen.epg_premium_icon_text);
		currentEventColor = ctx.getResources().getColor(R.color.epg_event_layout_background_current);
		oldEventColor = getResources().getColor(R.color.epg_event_old_background);
		currentChannelBorderColor = getResources().getColor(R.color.epg_event_layout_background_current_channel_border);
		eventBorderColor = getResources().getColor(R.color.epg_event_layout_event_border);
		eventTextColor = getResources().getColor(R.color.epg_event_layout_text);
		restartTextColor = getResources().getColor(R.color.epg_event_layout_restart_text);
		eventTextSize = getResources().getDimensionPixelSize(R.dimen.epg_event_layout_text);
		dateTextSize = getResources().getDimensionPixelSize(R.dimen.epg_event_layout_date);
		timeBarHeight = getResources().getDimensionPixelSize(R.dimen.epg_time_bar_height);
		timeBarTextSize = getResources().getDimensionPixelSize(R.dimen.epg_time_bar_text);
		timeBarLineWidth = getResources().getDimensionPixelSize(R.dimen.epg_time_bar_line_width);
		timeBarColor = getResources().getColor(R.color.epg_time_bar);
		focusedEventColor = getResources().getColor(R.color.epg_focused_event);

		resetButtonSize = getResources().getDimensionPixelSize(R.dimen.epg_reset_button_size);
		resetButtonMargin = getResources().getDimensionPixelSize(R.dimen.epg_reset_button_margin);

		handler = new Handler();

		// These keys are what drawEvent and drawChannel look up, so the three bitmaps are always
		// present.
		channelImageCache.put("2131231196", loadBitmap(getContext(), R.drawable.ic_restart));
		channelImageCache.put("2131231197", loadBitmap(getContext(), R.drawable.ic_restart_red));
		channelImageCache.put("2131231358", loadBitmap(getContext(), R.drawable.premiumbadge));

		// The focus highlight depends on isFocused(), so any focus change needs a redraw.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				refresh();
			}
		});
	}

	/**
	 * Rasterizes a drawable at its intrinsic size into an ARGB_8888 bitmap so it can be cached
	 * alongside downloaded logos.
	 */
	public static Bitmap loadBitmap(Context context, int id) {
		Drawable d = context.getResources().getDrawable(id);
		Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, c.getWidth(), c.getHeight());
		d.draw(c);
		return b;
	}

	/**
	 * Turns touch gestures into clamped scrolls and flings, and maps taps to grid cells. The axis
	 * locks set by a fling last until onTouchEvent clears them on ACTION_UP.
	 */
	private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
		private boolean lockX;
		private boolean lockY;

		// gesture
		@Override
		public boolean onDown(MotionEvent event) {
			// Stops a running fling so a new touch takes hold at once.
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
			return true;
		}

		// gesture
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The dominant axis wins and the other is locked; velocities are negated because the
			// content moves against the finger, and the fling is bounded to [0, max].
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				lockY = true;
			} else {
				lockX = true;
			}
			scroller.fling(getScrollX(), getScrollY(), lockX ? 0 : -(int) velocityX, lockY ? 0 : -(int) velocityY, 0, maxScrollX, 0, maxScrollY);
			refresh();
			return true;
		}

		// gesture
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			int dX = (int) distanceX;
			int dY = (int) distanceY;

			int curX = getScrollX();
			int curY = getScrollY();

			// Deltas are clamped so the offset stays within [0, max]: at x 10, a dX of −25 becomes
			// −10.
			if (curX + dX < 0) {
				dX = 0 - curX;
			}

			if (curY + dY < 0) {
				dY = 0 - curY;
			}

			if (curX + dX > maxScrollX) {
				dX = maxScrollX - curX;
			}

			if (curY + dY > maxScrollY) {
				dY = maxScrollY - curY;
			}

			scrollBy(lockX ? 0 : dX, lockY ? 0 : dY);
			return true;
		}

		public void resetScrollLocks() {
			lockX = false;
			lockY = false;
		}

		// gesture
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.d("EPG View", "onSingleTapUp");

			int x = (int) e.getX();
			int y = (int) e.getY();
			// xT and yT are content coordinates, used for the row and the reset button; the column
			// and events rects use the raw view coordinates.
			int xT = getScrollX() + x;
			int yT = getScrollY() + y;

			// A tap on the time bar can map to row 0: with y 30, bar 60, margin 10 and row 100,
			// (−20)/110 truncates to 0.
			int channelPosition = getChannelPositionAt(yT);

			if (channelPosition != -1 && clickListener != null && channelPosition < channelData.getChannelCount()) {
				if (getResetButtonRect().contains(xT, yT)) {
					clickListener.onDataLoaded();
				} else if (!getChannelListRect().contains(x, y)) {
					if (getEventsRect().contains(x, y)) {
						// The channel column width is subtracted before converting to time, and
						// the program at that instant in the tapped row is reported.
						long time = getTimeAtPosition(getScrollX() + x - getEventsRect().left);
						int programIndex = getProgramIndexAt(channelPosition, time);
						if (programIndex != -1 && programIndex < channelData.getChannel(channelPosition).getChannelSchedules().size()) {
							clickListener.onProgramChanged(channelPosition, programIndex, channelData.getProgram(channelPosition, programIndex));
						}
					}
				}
				refresh();
			}
			return true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// No data or no channels means nothing is drawn, including the time bar.
		if (channelData == null)
			return;
		if (!channelData.hasChannels())
			return;

		long newStart = getTimeAtPosition(getScrollX());
		long newEnd = getTimeAtPosition(getScrollX() + getWidth());

		if ((newStart != this.visibleStartMillis) || (newEnd != this.visibleEndMillis)) {
			// The listener is called without a null check, so it must be set before data is drawn;
			// it fires only when the range changes.
			clickListener.onTimeRangeChanged(newStart, newEnd);
		}

		visibleStartMillis = newStart;
		visibleEndMillis = newEnd;

		Rect textRect = drawRect;
		textRect.left = getScrollX();
		textRect.top = getScrollY();
		textRect.right = textRect.left + getWidth();
		textRect.bottom = textRect.top + getHeight();


		// The corner label shows the day and month of the controller's selected time, not of the
		// scroll position.
		String dateText = DateFormat.format("dd MMM", new Date(epgState.getSelectedTime())).toString();
		drawDateLabel(dateText, textRect, canvas, 2);
		drawTimeBar(canvas, textRect);

		drawCurrentTimeLine(canvas, textRect);

		textRect.left = getScrollX();
		textRect.top = getScrollY() + timeBarHeight;
		textRect.right = textRect.left + getWidth();
		textRect.bottom = textRect.top + getHeight();
		// Channels, events and the second time line are clipped below the time bar.
		canvas.save();
		canvas.clipRect(textRect);
		drawChannels(canvas, textRect);

		drawEvents(canvas, textRect);
		drawCurrentTimeLine(canvas, textRect);

		// Applies the next scroller position; scrollTo schedules another frame while the animation
		// runs.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
		}

		if (scroller.isFinished()) {
			if (!scrollFinished) {
				scrollFinished = true;
				clickListener.onScrollToTime(visibleStartMillis);
			}
		} else {
			scrollFinished = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Lifting the finger reports the visible start and clears the fling axis locks.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			clickListener.onScrollToTime(visibleStartMillis);
			gestureHandler.resetScrollLocks();
		}
		return gestureDetector.onTouchEvent(event);
	}

	// util
	private int getPositionForTime(long time) {
		// x = (time − origin)/scale + column width + two margins. With a scale of 8,000 ms, a
		// margin of 10 and a column of 200, origin + 8,000,000 ms maps to 1000 + 220 = 1220.
		return (int) ((time - timeOrigin) / millisPerPixel) + layoutMargin + channelWidth + layoutMargin;
	}

	// util
	private int getChannelTop(int i) {
		// Rows start below the time bar with one margin between them: row 2 with margin 10, height
		// 100 and bar 60 starts at 10 + 220 + 60 = 290.
		return layoutMargin + i * (channelHeight + layoutMargin) + timeBarHeight;
	}

	// util
	private void setEventRect(int channelIndex, long start, long end, Rect r) {
		r.left = getPositionForTime(start);
		r.top = getChannelTop(channelIndex);
		// The right edge comes in by one margin, leaving a gap between adjacent blocks.
		r.right = getPositionForTime(end) - layoutMargin;
		r.bottom = r.top + channelHeight;
	}

	// util
	private void updateVisibleRange() {
		// Scale and origin are both needed before the range can be converted, hence this order.
		millisPerPixel = computeMillisPerPixel();
		timeOrigin = computeTimeOrigin();
		visibleStartMillis = getTimeAtPosition(0);
		visibleEndMillis = getTimeAtPosition(getWidth());
	}

	// util
	private void updateMaxScrollY() {
		int h = getChannelTop(channelData.getChannelCount() - 1) + channelHeight;
		// Zero when all rows fit; otherwise the scroll that brings the last row's bottom to the
		// view bottom.
		maxScrollY = h < getHeight() ? 0 : h - getHeight();
	}

	// util
	private void updateMaxScrollX() {
		// scrollable span of 96 hours minus the visible window
		maxScrollX = (int) ((345600000 - timeWindowMillis) / millisPerPixel);
	}

	private boolean isTimeVisible(long time) {
		// Half-open: the end instant is excluded.
		return time >= visibleStartMillis && time < visibleEndMillis;
	}

	// util
	private long getTimeAtPosition(int left) {
		// Inverse of getPositionForTime without the column offset, so x 0 maps exactly to
		// timeOrigin.
		return left * millisPerPixel + timeOrigin;
	}

	// util
	private long computeTimeOrigin() {
		// the timeline starts 48 hours before now
		return System.currentTimeMillis()-(24*60*60*1000)*2;
	}

	// util
	private long computeMillisPerPixel() {
		// Uses the display width, not the view width: a 1920 px display with a 240 px column and a
		// 10 px margin leaves 1670 px, and 14,400,000/1670 gives 8,622 after integer division.
		int channelWidth = getResources().getDisplayMetrics().widthPixels - EPG.this.channelWidth - EPG.this.layoutMargin;
		return timeWindowMillis / channelWidth;
	}

	// data
	private int getChannelPositionAt(final int y) {
		// Inverse of getChannelTop: y 300 with bar 60, margin 10 and row 100 gives 250/110 = 2. It
		// returns −1 only when the data has zero channels.
		int check = ((y - timeBarHeight) + layoutMargin) / (channelHeight + layoutMargin);
		if (channelData != null && channelData.getChannelCount() == 0) {
			return -1;
		} else {
			return check;
		}
	}
}
