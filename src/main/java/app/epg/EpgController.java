/*
 * Holds the state of a program guide screen (the channel rows, the focused and playing events, the
 * selected time and the timers) and connects the data loader to the grid view. A new channel list
 * arrives through channelsCallback, which builds an adapter of empty rows, hands it to the view
 * and asks the loader for events of every row. Event maps then arrive through eventsCallback,
 * which merges them into each channel's schedule in start-time order and refreshes the view. Focus
 * changes go through focusEvent, which notifies the listener and loads pages of rows around the
 * visible ones. A carousel target stored with setPendingSeek is resolved by processPendingTarget
 * after each event load.
 */
package app.epg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.PopupWindow;

import androidx.lifecycle.Observer;

import com.google.common.collect.Lists;
import com.syvitra.epg.EPG;
import com.model.ContentAsset;
import com.model.CarouselElement;
import com.model.ChannelGroup;
import com.model.epg.ChannelSchedule;
import com.model.epg.EpgContent;
import com.model.epg.EpgEvent;
import com.model.epg.TimedItemListener;
import com.rocstar.tv.es.R;
import com.obrora.ChannelChangePreviewToastView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.player.support.AppLog;
import app.epg.holder.ChannelProgramMap;
import app.epg.holder.EpgListHolder;
import app.viewmodel.EpgViewModel;
import events.CarouselLoadedEvent;

import org.greenrobot.eventbus.EventBus;

import org.joda.time.DateTime;
import org.joda.time.Instant;

public class EpgController {

    /**
     * Channel rows in guide order. Positions here are the row indexes used by the adapter, the
     * view and currentChannelIndex, and the callbacks skip null entries.
     */
    private ArrayList<ChannelSchedule> channels = new ArrayList<>();


    private PopupWindow popupWindow;
    private EpgAdapter epgGrid;
    private EpgEvent focusedEvent = null;
    /**
     * Row index of the current channel, used to read that channel's programs from the adapter.
     */
    private int currentChannelIndex = 0;

    private EPG epgView;
    private ChannelSchedule lastChannel;
    private int channelOffset;
    private String currentChannelName;

    /**
     * Guide time in epoch milliseconds that loads are made for; focusEvent moves it to the focused
     * event's start.
     */
    private long selectedTime;
    private EpgListener listener;
    private boolean liveStarted = false;
    private EpgEvent playingEvent = null;
    private boolean transitioning = false;
    private ChannelChangePreviewToastView previewToast;
    private CountDownTimer previewTimer;
    private CountDownTimer liveCountdownTimer;
    private CountDownTimer channelNumberTimer;
    /**
     * Carousel item to open once events are loaded. processPendingTarget resolves it, and
     * requestEventDisplay clears it.
     */
    private CarouselElement pendingSeek = null;
    private ChannelSchedule focusedChannel;
    private int focusedChannelIndex;
    private ChannelGroup playbackInfo = null;
    private EpgViewModel dataLoader;
    /**
     * checkLiveState measures idleness from this value and treats more than 120 s without
     * interaction as idle.
     */
    private long lastInteractionTime = java.lang.System.currentTimeMillis();
    private boolean scrollLocked = false;
    private boolean idle = false;
    /**
     * When set, the next event load selects the on-air program of the current channel, makes it
     * the playing event and clears the flag.
     */
    private boolean pendingFocusRequest = false;
    private long reloadTime = 0;

    /**
     * Channel lookup by id for pending targets; channelsCallback only adds to it, so ids from
     * earlier lists stay mapped.
     */
    private Dictionary<Integer, ChannelSchedule> channelsById = new Hashtable<>();
    /**
     * Two hours in milliseconds (2 × 60 × 60 × 1000 = 7,200,000); focusEvent also loads this far
     * before an event's start and after its end.
     */
    private long timeWindow = 2 * 60 * 60 * 1000;

    /**
     * Set true when a program is opened or focused for a pending target; processPendingTarget
     * resets it to false before resolving a target.
     */
    public boolean switching = false;
    /**
     * Receives a new channel list and rebuilds the guide from it with empty schedules, so the rows
     * show before any events arrive.
     */
    private Observer<EpgListHolder> channelsCallback = new Observer<EpgListHolder>() {
        @Override
        public void onChanged(EpgListHolder items) {
            if (items != null) {
                // A fresh list replaces the old one, so the adapter built below matches only the
                // latest holder.
                channels = new ArrayList<ChannelSchedule>();
                channels.addAll(items.getItems());
                for (ChannelSchedule channel : channels) {
                    if (channel == null) continue;
                    channelsById.put(channel.getId(), channel);
                }
                // LinkedHashMap keeps insertion order, so the adapter's rows follow the order of
                // channels.
                Map<ChannelSchedule, List<EpgEvent>> source = new LinkedHashMap<ChannelSchedule, List<EpgEvent>>(channels.size());
                for (int i = 0; i < channels.size(); i++) {
                    ChannelSchedule item = channels.get(i);
                    if (item != null) {
                        // Each channel's schedule is reset to an empty list before the map takes
                        // it.
                        channels.get(i).setChannelSchedules(new ArrayList<EpgEvent>());
                        source.put(channels.get(i), channels.get(i).getChannelSchedules());
                    }
                }
                epgGrid = new EpgAdapter(source);
                epgGrid.updatePrograms(source);
                epgGrid.setFilter(R.id.item_all);
                epgView.setEPGData(epgGrid);
                // Requests events for every row at selectedTime; getChannelNames clamps the end to
                // the last row, so channels.size() covers all of them.
                dataLoader.loadEpg(selectedTime, getChannelNames(0, channels.size()));
            }
        }
    };

    /**
     * Merges event batches from the loader into each channel's schedule and then refreshes focus,
     * the view and any pending target.
     */
    private Observer<ChannelProgramMap> eventsCallback = new Observer<ChannelProgramMap>() {

        // Orders events by start time, earliest first. Equal starts give 0, and Collections.sort
        // is stable, so such events keep their arrival order.
        private static int compare1( EpgEvent a, EpgEvent b )
        {
            if( a.getStartTime() > b.getStartTime() )
            {
                return +1;
            }

            if( a.getStartTime() < b.getStartTime() )
            {
                return -1;
            }

            return 0;
        }

        // Same earliest-first start-time order as compare1, used for later batches.
        private static int compare2( EpgEvent a, EpgEvent b )
        {
            if( a.getStartTime() > b.getStartTime() )
            {
                return +1;
            }

            if( a.getStartTime() < b.getStartTime() )
            {
                return -1;
            }

            return 0;
        }

        @Override
        public void onChanged(ChannelProgramMap items) {
            // Events that come back before the channel list built the guide are dropped:
            // channelsCallback asks for the events of every channel once the guide exists.
            if (epgGrid == null) return;
            if (items != null) {
                List<List<EpgEvent>> programsList = Lists.newArrayList();
                // i counts only non-null channels, so it is the row index used to read the
                // adapter's programs.
                int i = 0;
                for (ChannelSchedule channel : channels) {
                    if (channel == null) continue;
                    List<EpgEvent> sortedList = getEpgGrid().getPrograms(i++);
                    // Holds one head event per merged batch; each head's index and lastIndex mark
                    // the range [index, lastIndex) that its batch fills in the channel's list.
                    List<EpgEvent> sortedListTemp = channel.getEventsListChunks();
                    List<EpgEvent> list = sortedList;
                    // On the first load for a row, the loader's list, sorted, becomes the whole
                    // schedule, and its first event becomes a head covering all of it; 5 events
                    // give a head with index 0 and lastIndex 5.
                    if (list == null) {
                        list = items.getProgramsByChannel().get(channel.getId());
                        if (list != null) {
                            if (list.size() > 0) {
                                Collections.sort(list, (a, b) -> compare1(a, b));
                                list.get(0).setIndex(0);
                                list.get(0).setLastIndex(list.size());
                                sortedListTemp.add(list.get(0));
                            }

                            channel.setChannelSchedules(list);
                            programsList.add(list);
                        }
                    } else {

                        List<EpgEvent> newList = items.getProgramsByChannel().get(channel.getId());
                        if (newList != null) {

                            // Events the schedule already holds, as judged by EpgEvent equality,
                            // are removed from newList, so a reload adds only new events.
                            Set<EpgEvent> set1 = new HashSet<>(list);

                            List<EpgEvent> intersection = new ArrayList<>();

                            for (EpgEvent element : newList) {
                                if (set1.contains(element)) {
                                    intersection.add(element);
                                }
                            }

                            for (EpgEvent element : intersection) {
                                newList.remove(element);
                            }
                            if (newList.size() > 0) {
                                Collections.sort(newList, (a, b) -> compare2(a, b));
                                // If the schedule is still empty, the batch becomes the whole list
                                // and gets a single head, as on a first load.
                                if (list.size() == 0) {
                                    list.addAll(newList);
                                    list.get(0).setIndex(0);
                                    list.get(0).setLastIndex(list.size());
                                    sortedListTemp.add(list.get(0));
                                } else {
                                    // Looks for the insertion point: for each head, it compares
                                    // the start of the batch's earliest event with the head's
                                    // start and keeps the nearest one. da keeps its sign, so a
                                    // positive smallestDiff means the batch starts after that
                                    // head.
                                    EpgEvent oldestEvent = newList.get(0);
                                    long smallestDiff = Long.MAX_VALUE;
                                    EpgEvent smallestDiffEv = null;
                                    int sliceIndex = -1;
                                    int mSliceIndex = 0;
                                    for (EpgEvent ev : sortedListTemp) {
                                        sliceIndex++;
                                        long da = oldestEvent.getStartTime() - ev.getStartTime();
                                        long diff = Math.abs(da);
                                        if (diff < Math.abs(smallestDiff)) {
                                            smallestDiff = da;
                                            smallestDiffEv = ev;
                                            mSliceIndex = sliceIndex;
                                        }
                                    }
                                    int idx = 0;
                                    if (smallestDiffEv != null) {
                                        idx = smallestDiffEv.getIndex();
                                        // A batch that starts after the nearest head goes after
                                        // that head's range, at lastIndex, and its head slot moves
                                        // one past it. Otherwise it goes at the nearest head's
                                        // index, in front of it.
                                        if (smallestDiff > 0) {
                                            idx = smallestDiffEv.getLastIndex();
                                            mSliceIndex = mSliceIndex + 1;
                                        }
                                        // Every head from the insertion slot on shifts right by
                                        // the batch size. With heads [0,5) and [5,8) and a 3-event
                                        // batch placed after the first, the second head becomes
                                        // [8,11) and the new head takes slot 1 with [5,8).
                                        for(int z = mSliceIndex; z < sortedListTemp.size(); z++) {
                                            EpgEvent temp = sortedListTemp.get(z);
                                            int updIdx = temp.getIndex() + newList.size();
                                            int updLastIdx = temp.getLastIndex() + newList.size();
                                            temp.setIndex(updIdx);
                                            temp.setLastIndex(updLastIdx);
                                        }
                                        // Clamps idx to 0..list.size() so that addAll(idx, …)
                                        // receives a valid position.
                                        if (idx > list.size()) {
                                            idx = list.size();
                                        }
                                        if (idx < 0) {
                                            idx = 0;
                                        }
                                        list.addAll(idx, newList);
                                        oldestEvent.setIndex(idx);
                                        oldestEvent.setLastIndex(idx + newList.size());
                                        sortedListTemp.add(mSliceIndex - 0, oldestEvent);

                                    } else {
                                        // With no heads recorded, the batch is appended and the
                                        // list's first event becomes a head covering the whole
                                        // list.
                                        list.addAll(newList);
                                        list.get(0).setIndex(0);
                                        list.get(0).setLastIndex(list.size());
                                        sortedListTemp.add(list.get(0));
                                    }
                                }
                            }
                        }

                        channel.setChannelSchedules(list);
                        programsList.add(list);
                    }
                }
                // Only channels whose list is non-null add an entry to programsList.
                getEpgGrid().setChannels(channels);
                getEpgGrid().setProgramLists(programsList);
                // With nothing focused but something playing, this focuses the current row's event
                // that runs at the reference time: selectedTime when isSameDay is true, otherwise
                // two hours later. Each match calls focusEvent, so the last match stays focused.
                if (getFocusedEvent() == null && getPlayingEvent() != null) {
                    List<EpgEvent> epgEventList = getEpgGrid().getChannel(getCurrentChannelIndex()).getChannelSchedules();
                    long time = selectedTime + (2 * 60 * 60 * 1000);
                    if(isSameDay(selectedTime)) {
                        time = selectedTime;
                    }
                    for(EpgEvent oe: epgEventList) {
                        if(oe.getStartTime() <= time
                                && oe.getEndTime() >= time) {
                            focusEvent(oe);
                        }
                    }
                }
                epgGrid.setFilter(R.id.item_all);
                if(isSameDay(selectedTime)) {
                    applyTabFilter(R.id.item_all);
                }
                epgView.setEPGData(epgGrid);
                epgView.refresh();
                getEpgView().selectInitialProgram();


                // Runs after the view has the new data, so selectChannelEvent finds the current
                // row's programs; the focused event then becomes the playing event.
                if (pendingFocusRequest) {
                    pendingFocusRequest = false;
                    ChannelSchedule channel = epgGrid.getChannel(getCurrentChannelIndex());
                    selectChannelEvent(channel,
                            getCurrentChannelIndex());
                    setPlayingEvent(getFocusedEvent());
                }
                // Resolves any pending target against the merged data, then posts
                // CarouselLoadedEvent on the default EventBus.
                processPendingTarget();
                EventBus.getDefault().post(new CarouselLoadedEvent());
            }
        }
    };

    /**
     * Appends an event fetched by id to the end of the channel's schedule, without sorting it in,
     * and opens it through requestEventDisplay.
     */
    private void appendEventToChannel(
            ChannelSchedule channel, EpgEvent event)
            throws Exception
    {
            List<EpgEvent> eventList = channel.getChannelSchedules();
            eventList.add(event);
            channel.setChannelSchedules(eventList);
            requestEventDisplay(channel, event);
    }

    public Observer<ChannelProgramMap> getEventsCallback() {
        return eventsCallback;
    }
    /**
     * Number of channel rows per page when loading around the visible rows.
     */
    private int pageSize = 10;

    /**
     * Requests events at initialTime for the rows of one page and returns the loader's result. It
     * returns false without loading when the clamped range is empty or past the end. With 25
     * channels (maxIndex 24), page 2 covers 20..30, clamped to 20..24; page 3 starts at 30, beyond
     * 24, and returns false; page -1 clamps to 0..0 and returns false.
     */
    private boolean isPageLoaded(long initialTime, int page)
    {
        int maxIndex = epgGrid.getChannelCount() - 1;
        int start = page * pageSize;
        int end = start + pageSize;
        if(start < 0) {
            start = 0;
        }
        if(end > maxIndex) {
            end = maxIndex;
        }
        if(start == end) {
            return false;
        }
        if(end <= 0) {
            return false;
        }
        if(start > maxIndex ) {
            return false;
        }
        return loadChannelRange(initialTime, end, start);
    }

    /**
     * Loads rows mfromc through mto inclusive at time mfrom; an mto of 0 is widened to 1. Returns
     * false when no names are found, otherwise the loader's result.
     */
    private boolean loadChannelRange(long mfrom, int mto, int mfromc)
    {
        ArrayList<String> names = getChannelNames(mfromc, mto == 0 ? 1 : mto);
        if(names.size() > 0) {
            return dataLoader.loadEpg(mfrom, names);
        }
        return false;
    }

    /**
     * Marks a switch in progress and drops the pending target, so processPendingTarget won't
     * handle it again, then reports the click to the listener.
     */
    private void requestEventDisplay(ChannelSchedule channel, EpgEvent event)
    {
        switching = true;
        pendingSeek = null;
        listener.onProgramClicked(event, channel);
    }

    /**
     * Sets the adapter filter and scrolls to now; filters other than item_all also scroll to the
     * start.
     */
    private void applyTabFilter(int filterId) {
        epgGrid.setFilter(filterId);
        if (filterId != R.id.item_all) {
            epgView.smoothScrollToNow(false);
            epgView.scrollToStart();
        } else {
            epgView.smoothScrollToNow(false);
            epgView.smoothScrollToNow(false);
        }
    }

    /**
     * Collects the id texts of rows mStart..mEnd inclusive, with the end clamped to the last row
     * and the start to 0. Null rows are skipped, and the result is empty while no adapter exists.
     */
    private ArrayList<String> getChannelNames(int mStart, int mEnd) {
        ArrayList<String> list = new ArrayList<String>();
        if(epgGrid == null) return list;
        if(mEnd >= epgGrid.getChannelCount()) {
            mEnd = epgGrid.getChannelCount() - 1;
        }
        if(mStart < 0) {
            mStart = 0;
        }
        for (int i = mStart; i <= mEnd; i++) {
            ChannelSchedule cs = epgGrid.getChannel(i);
            if(cs != null) {
                list.add(cs.getIdText());
            }
        }
        return list;
    }

    public EpgViewModel getDataLoader() {
        return dataLoader;
    }

    public void setPendingFocusRequest(boolean param) {
        pendingFocusRequest = param;
    }

    public String getCurrentChannelName() {
        return currentChannelName;
    }
    public Observer<EpgListHolder> getChannelsCallback() {
        return channelsCallback;
    }

    public EpgAdapter getEpgGrid() {
        return epgGrid;
    }

    public EpgEvent getFocusedEvent() {
        return focusedEvent;
    }

    /**
     * Only stores the event; unlike focusEvent, no listener is told and nothing is loaded.
     */
    public void setFocusedEvent(EpgEvent focusedEvent) {
        this.focusedEvent = focusedEvent;
    }

    public void setCurrentChannelName(String channelName) {
        currentChannelName = channelName;
    }

    /**
     * Shows a dialog, which the back key cannot dismiss, that counts down each second to the live
     * start. OK closes it and stops the timer; at the end the dialog closes and mListener gets the
     * item with position 1. The start comes from the asset's start date or, failing that, from the
     * licensing window start string parsed as a Joda Instant.
     */
    public void showLiveCountdown(final Activity context, DateTime now,
            final EpgContent mItem, final ContentAsset contentAsset,
            final TimedItemListener<EpgContent> mListener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(mItem.getTitle()).setMessage("")
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        if (liveCountdownTimer != null) {
                            liveCountdownTimer.cancel();
                            liveCountdownTimer = null;
                        }
                    }
                }).setCancelable(false).show();
        long live;
        if (contentAsset.getStartDate() != null) {
            live = contentAsset.getStartDate().getMillis();
        } else {
            live = Instant.parse(contentAsset.getTitle().getFormattedLicensingWindowStart()).getMillis();
        }
        // Cancels any earlier countdown, so only one timer updates a dialog at a time.
        if (liveCountdownTimer != null) {
            liveCountdownTimer.cancel();
        }

        liveCountdownTimer = new CountDownTimer(live - now.getMillis(), 1000L) {
            public void onTick(long millisUntilFinished) {
                // liveStarted is true on every tick and false again when the countdown finishes.
                liveStarted = true;
                Calendar c = Calendar.getInstance(Locale.getDefault());
                c.setTimeInMillis(Long.parseLong(String.valueOf(millisUntilFinished)));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                // Hours come from the total remaining time and are not wrapped at 24, so
                // 93,600,000 ms shows 26. Minutes and seconds are the remainders of the total.
                long hours = TimeUnit.MILLISECONDS.toHours(c.getTimeInMillis());
                String tickString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours,
                        minutes % 60,
                        seconds % 60);
                alertDialog.setMessage(context.getString(R.string.fragment_open_video_live_starts_in, tickString));
            }

            public void onFinish() {
                liveStarted = false;
                alertDialog.dismiss();
                liveCountdownTimer = null;
                mListener.onItemClick(mItem, 1);
            }
        }.start();
    }

    public EPG getEpgView() {
        return epgView;
    }

    public ChannelSchedule getLastChannel() {
        return lastChannel;
    }

    public void setLastChannel(ChannelSchedule lastChannel) {
        this.lastChannel = lastChannel;
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    public int getChannelOffset() {
        return channelOffset;
    }

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }

    public int getCurrentChannelIndex() {
        return currentChannelIndex;
    }

    public void setChannelOffset(int channelOffset) {
        this.channelOffset = channelOffset;
    }

    public EpgListener getListener() {
        return listener;
    }

    /**
     * Finds the focused event by id in the last channel's schedule and returns the one after it,
     * wrapping from the last to the first. It returns focusedEvent when no id matches and leaves
     * the focus unchanged.
     */
    public EpgEvent getNextEvent()
    {
        List<EpgEvent> sl = getLastChannel().getChannelSchedules();
        for(int l = 0; l < sl.size(); l++) {
            if(sl.get(l).getId() == focusedEvent.getId()
             && l < sl.size() - 1) {
                return sl.get(l + 1);
            }
            else if(sl.get(l).getId() == focusedEvent.getId()
                && l == sl.size() - 1) {
                return sl.get(0);
            }
        }
        return focusedEvent;
    }

    /**
     * Moves focusedEvent to the previous event in the last channel's schedule, wrapping from the
     * first to the last. The field changes without telling the listener or loading anything.
     */
    public EpgEvent focusPreviousEvent()
    {
        List<EpgEvent> sl = getLastChannel().getChannelSchedules();
        for(int l = 0; l < sl.size(); l++) {
            if(sl.get(l).getId() == focusedEvent.getId()
                && l > 0) {
                AppLog.log(getClass(), "mprevFocusedEvent 1" + focusedEvent.getTitle());
                focusedEvent = sl.get(l - 1);
                break;
            }
            else if(sl.get(l).getId() == focusedEvent.getId()
                && l == 0) {
                AppLog.log(getClass(), "mprevFocusedEvent 2" + focusedEvent.getTitle());
                focusedEvent =  sl.get(sl.size() - 1);
                break;
            }
        }
        AppLog.log(getClass(), "mFocusedEvent " + focusedEvent.getTitle());
        return focusedEvent;
    }

    public long getReloadTime() {
        return reloadTime;
    }

    public ChannelSchedule getFocusedChannel() {
        return focusedChannel;
    }

    public int getFocusedChannelIndex() {
        return focusedChannelIndex;
    }

    public EpgEvent getPlayingEvent() {
        return playingEvent;
    }

    public ChannelGroup getPlaybackInfo() {
        return playbackInfo;
    }

    /**
     * Focuses the on-air program first, because focusEvent would set selectedTime to its start;
     * the selected time is then set to now before scrolling.
     */
    public void resetToNow() {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        Date date = new Date();
        c.setTime(date);
        focusLiveEvent();
        setSelectedTime(c.getTimeInMillis());
        getEpgView().scrollToCurrentTime();
    }

    /**
     * Marks the guide idle after 120 s without interaction. While idle, it scrolls to now during
     * the 150 minutes (9,000,000 ms) before the live start and refocuses the playing event inside
     * the live window, both bounds inclusive.
     */
    public void checkLiveState(long liveStartTime, long liveEndTime) {
        long systemTime = java.lang.System.currentTimeMillis();
        long diff = systemTime - lastInteractionTime;
        idle = diff > 120 * 1000;// 2 Minutes to change epg idle status
        boolean isIdle = isIdle();
        boolean isFiveMinToLive = systemTime > (liveStartTime - (150 * 60 * 1000))
                && systemTime <= liveStartTime;
        boolean isInsLiveWindow = systemTime >= liveStartTime
                && systemTime <= liveEndTime;
        if (isIdle && isFiveMinToLive) {
            getEpgView().scrollToCurrentTime();
        }
        if (isInsLiveWindow && isIdle
                && (getPlayingEvent().getId() != getFocusedEvent().getId())) {
                focusEvent(getPlayingEvent());
        }
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    public boolean isSameDay(long mTime) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(mTime);
        cal2.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        return sdf.format(cal1.getTime()).equals(sdf.format(cal2.getTime()));
    }

    public boolean isIdle() {
        return idle;
    }

    public boolean isPendingFocusRequest() {
        return pendingFocusRequest;
    }

    /**
     * Sets the selected time and requests events for every row at it, returning the loader's
     * result.
     */
    public boolean loadChannelsAt(long epgTime) {
        setSelectedTime(epgTime);
        return dataLoader.loadEpg(epgTime, getChannelNames(0, channels.size()));
    }

    /**
     * Requests events at mTime for the page holding the first visible row and up to three pages on
     * each side. The result is true when the adapter exists and has no rows.
     */
    public boolean ensureVisibleLoaded(long mTime) {
        int lastVChannel = epgView.getLastVisibleChannelPosition();
        int firstVChannel = epgView.getFirstVisibleChannelPosition();
        if(epgGrid != null) {
            int maxIndex = epgGrid.getChannelCount();
            if(maxIndex <= 0) {
                return true;
            }
            // First visible row 37 gives page 3, and the chain asks for pages 3, 2, 4, 1, 5, 0 and
            // 6. The chain uses &&, so it stops at the first page that returns false.
            int page = firstVChannel / pageSize;
            if(page > maxIndex / pageSize) {
                page = maxIndex / pageSize;
            }
            return isPageLoaded(mTime, page)
                    && isPageLoaded(mTime, page - 1)
                    && isPageLoaded(mTime, page + 1)
                    && isPageLoaded(mTime, page - 2)
                    && isPageLoaded(mTime, page + 2)
                    && isPageLoaded(mTime, page - 3)
                    && isPageLoaded(mTime, page + 3);

        }
        if(firstVChannel < 0) {
            firstVChannel = 0;
        }
        if(lastVChannel == 0) {
            lastVChannel = 1;
        }
        if(firstVChannel == lastVChannel) {
            return true;
        }
        return dataLoader.loadEpg(mTime, getChannelNames(firstVChannel, lastVChannel));
    }

    /**
     * loadChannelsAt sets the selected time itself, so both steps use the current clock.
     */
    public void refreshToNow() {
        setSelectedTime(System.currentTimeMillis());
        loadChannelsAt(System.currentTimeMillis());
    }

    /**
     * Resolves the pending carousel target: it either opens it, focuses it, or asks for a channel
     * refresh.
     */
    public void processPendingTarget() {
        if(pendingSeek != null) {
            switching = false;
            long currTime = System.currentTimeMillis();
            // A target that starts in the future is opened if its channel indexes the event;
            // otherwise the event is fetched by id, appended and then opened, and fetch errors are
            // ignored. In both cases the method returns here.
            if (EpgContent.toMillis(pendingSeek.getEventStartTime()) > currTime) {
                if(pendingSeek.getChannelId() != 0) {
                    ChannelSchedule channel = channelsById.get(pendingSeek.getChannelId());
                    if(channel != null) {
                        EpgEvent event = channel.getIndexedEvents().get(pendingSeek.getEpgEventId());
                        if(event != null) {
                            requestEventDisplay(channel, event);
                        }
                        else {
                        dataLoader.getProgramProvider(pendingSeek.getEpgEventId())
                                .subscribe(loadedEvent -> appendEventToChannel(channel, loadedEvent),
                                        error -> {
                                });
                        }
                    }
                }
                return;
            }

            // For a target already started, the event is focused by id; failing that, the
            // channel's on-air event; failing that, a channel with an empty schedule is just
            // selected.
            if (pendingSeek.getChannelId() != 0) {
                ChannelSchedule channel = channelsById.get(pendingSeek.getChannelId());
                if(channel != null) {
                    EpgEvent event = channel.getIndexedEvents().get(pendingSeek.getEpgEventId());
                    if(event != null) {
                        switching = true;
                        focusEvent(event);
                        listener.onProgramSelected(event);
                        getListener().onProgramChanged(0, 0, getFocusedEvent());
                        getEpgView().scrollToChannel(channel.getIdText());
                        return;
                    }
                    else
                    if(channel.getChannelSchedules().size() > 0) {
                        for(EpgEvent ev : channel.getChannelSchedules()) {
                            if(ev.isOnAir()) {
                                switching = true;
                                focusEvent(ev);
                                listener.onProgramSelected(ev);
                                getListener().onProgramChanged(0, 0, getFocusedEvent());
                                getEpgView().scrollToChannel(channel.getIdText());
                                return;
                            }
                        }
                    }
                    else {
                        switching = true;
                        int pos = channels.indexOf(channel);
                        setLastChannel(channel);
                        setCurrentChannelName(channel.getIdText());
                        getEpgView().selectChannel(pos);
                        listener.onProgramSelected(getFocusedEvent());
                        getListener().onProgramChanged(0, 0, getFocusedEvent());
                        getEpgView().scrollToChannel(channel.getIdText());
                    }
                }
            }
            // Falls back to matching the details URL as text. A URL containing "epg" is matched
            // against event ids; otherwise it is matched against channel ids and that channel's
            // on-air event is taken.
            for(int i = 0; i < epgGrid.getChannelCount(); i++) {
                if(pendingSeek.getDetailsUrl().contains("epg")){
                    for (EpgEvent event : epgGrid.getChannel(i).getChannelSchedules()) {
                        if (pendingSeek.getDetailsUrl().contains("" + event.getId())) {
                            switching = true;
                            focusEvent(event);
                            listener.onProgramSelected(event);
                            getListener().onProgramChanged(0, 0, getFocusedEvent());
                            getEpgView().scrollToChannel(epgGrid.getChannel(i).getIdText());
                            return;
                        }
                    }
                }
                else {
                    if(pendingSeek.getDetailsUrl().contains("" + epgGrid.getChannel(i).getId())) {
                        for (EpgEvent event : epgGrid.getChannel(i).getChannelSchedules()) {
                            if (event.isOnAir()) {
                                switching = true;
                                focusEvent(event);
                                listener.onProgramSelected(event);
                                getListener().onProgramChanged(0, 0, getFocusedEvent());
                                getEpgView().scrollToChannel(epgGrid.getChannel(i).getIdText());
                                return;
                            }
                        }
                    }
                }
            }
            // When nothing matched, it asks the loader to refresh the channels at the selected
            // time. pendingSeek stays set, so the next event load tries again.
            dataLoader.refreshChannels(getSelectedTime());
        }
    }

    public void setTransitioning(boolean transitioning) {
        this.transitioning = transitioning;
    }

    public void setPendingSeek(CarouselElement pendingSeek) {
        this.pendingSeek = pendingSeek;
    }

    public CarouselElement getPendingSeek() {
        return pendingSeek;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setPreviewTimer(CountDownTimer previewTimer) {
        this.previewTimer = previewTimer;
    }

    /**
     * Keeps only the timer of the last digit typed, so the channel number is taken 3 s after the
     * last key.
     */
    public void setChannelNumberTimer(CountDownTimer channelNumberTimer) {
        if (this.channelNumberTimer != null) {
            this.channelNumberTimer.cancel();
        }
        this.channelNumberTimer = channelNumberTimer;
    }

    public void setPreviewToast(ChannelChangePreviewToastView previewToast) {
        this.previewToast = previewToast;
    }

    public void setChannels(ArrayList<ChannelSchedule> channels) {
        this.channels = channels;
    }

    public void setDataLoader(EpgViewModel dataLoader) {
        this.dataLoader = dataLoader;
    }

    public void setListener(EpgListener listener) {
        this.listener = listener;
    }

    /**
     * Records the channel as the current and last channel and focuses the first on-air program of
     * row position, if there is one.
     */
    public void selectChannelEvent(ChannelSchedule channel, int position) {
        EpgEvent onAirProgram = null;
        List<EpgEvent> programs = getEpgGrid().getPrograms(position);
        for (EpgEvent p : programs) {
            if (p.isOnAir()) {
                onAirProgram = p;
                break;
            }
        }
        setCurrentChannelName(channel.getIdText());
        setLastChannel(channel);
        if (onAirProgram != null) {
            focusEvent(onAirProgram);
        }
    }

    public void setEpgView(EPG epgView) {
        this.epgView = epgView;
    }

    /**
     * Acts only when an event is focused and it is not on air; it then moves focus to the current
     * row's first on-air program.
     */
    public void focusLiveEvent() {
        if(getFocusedEvent() == null) return;
        if (!getFocusedEvent().isOnAir()) {
            List<EpgEvent> programs = getEpgGrid().getPrograms(getCurrentChannelIndex());
            for (EpgEvent program : programs) {
                if (program.isOnAir()) {
                    focusEvent(program);
                    return;
                }
            }
        }
    }

    public void setCurrentChannelIndex(int currentChannelIndex) {
        this.currentChannelIndex = currentChannelIndex;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Stores the event and notifies the listener even when it is null. For a non-null event it
     * tries four load times and stops at the first for which ensureVisibleLoaded returns true:
     * start, end, two hours before the start, two hours after the end. An event from 20:00 to
     * 21:00 tries 20:00, 21:00, 18:00 and 23:00.
     */
    public void focusEvent(EpgEvent programEvent) {
        focusedEvent = programEvent;
        listener.onChannelSelected(programEvent);
        if(programEvent == null) {
            return;
        }
        setSelectedTime(programEvent.getStartTime());
        if (ensureVisibleLoaded(programEvent.getStartTime())) {
            return;
        }
        if (ensureVisibleLoaded(programEvent.getEndTime())) {
            return;
        }
        if(ensureVisibleLoaded(programEvent.getStartTime() - timeWindow)) {
            return;
        }
        if(ensureVisibleLoaded(programEvent.getEndTime() + timeWindow)) {
            return;
        }
    }

    public CountDownTimer getPreviewTimer() {
        return previewTimer;
    }

    /**
     * A preview counts as active while a timer is stored; cancelPreview clears it.
     */
    public boolean isPreviewActive() {
        return previewTimer != null;
    }

    /**
     * Cancels the pending preview timer, if any, and forgets it.
     */
    public void cancelPreview() {
        if (previewTimer != null) {
            previewTimer.cancel();
            previewTimer = null;
        }
    }

    public void setLastInteractionTime(long param) {
        lastInteractionTime = param;
    }

    public ChannelChangePreviewToastView getPreviewToast() {
        return previewToast;
    }

    public void setScrollLocked(boolean param) {
        scrollLocked = param;
    }

    public void setReloadTime(long reloadTime) {
        this.reloadTime = reloadTime;
    }

    public ArrayList<ChannelSchedule> getChannels() {
        return channels;
    }

    public void setFocusedChannel(ChannelSchedule focusedChannel) {
        this.focusedChannel = focusedChannel;
    }

    public void setFocusedChannelIndex(int focusedChannelIndex) {
        this.focusedChannelIndex = focusedChannelIndex;
    }

    /**
     * A null event also clears lastChannel. Otherwise the channel with a matching id becomes the
     * focused channel, and its position in channels becomes the focused index; lastChannel is left
     * as it is.
     */
    public void setPlayingEvent(EpgEvent playingEvent) {
        if(playingEvent == null) {
            this.playingEvent = playingEvent;
            setLastChannel(null);
            return;
        }
        this.playingEvent = playingEvent;
        int i = 0;
        for(ChannelSchedule channel : getChannels()) {
            if(channel.getId() == playingEvent.getChannelId()) {
                setFocusedChannel(channel);
                setFocusedChannelIndex(i);
                break;
            }
            i++;
        }
    }

    public void setPlaybackInfo(ChannelGroup mPlaybackInfo) {
        playbackInfo = mPlaybackInfo;
    }
}
