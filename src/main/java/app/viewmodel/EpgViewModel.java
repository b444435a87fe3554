/*
 * Fetches the channel list and a time-windowed programme guide from the API and publishes both to
 * the screen through LiveData. refreshChannels fills the channels list. loadEvents turns that list
 * into id strings for loadEpg, which records a key in EpgCacheUtil, keeps the Call in pendingCalls
 * and groups the returned events by channel id into a map sorted by id. A ten-second Handler timer
 * cancels whatever is still pending and drops those keys so the same window can be asked for
 * again. loadingLiveData goes true when a fetch starts and false when the channel request ends or
 * the last pending guide request finishes, fails or is cancelled.
 */
package app.viewmodel;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import api.ApiService;
import app.epg.holder.ChannelProgramMap;
import app.epg.holder.EpgListHolder;
import app.player.support.AppLog;
import app.player.support.EpgCacheUtil;
import app.player.support.TokenUtil;
import async.DataSource;
import async.ResultCallback;
import com.model.epg.ChannelSchedule;
import com.model.epg.EpgEvent;
import app.inject.AppComponent;
import api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EpgViewModel extends AndroidViewModel {

    private static HashMap<String, EpgEvent> epgCache = new HashMap<>();
    /**
     * Keyed by the same EpgCacheUtil key as the cache entry. Each entry lives from enqueue until
     * its callback runs or cancelPendingCalls clears it, and the loading flag only drops once this
     * table is empty.
     */
    private Hashtable<String, Call<ArrayList<EpgEvent>>> pendingCalls = new Hashtable<>();

    private Handler handler = null;
    /**
     * Posted by loadEpg with a ten-second delay, and removed when a newer request re-arms it or
     * when the last pending request completes.
     */
    private Runnable refreshTask = () -> onRefreshTimeout();

    private MutableLiveData<ChannelProgramMap> epgMapLiveData;
    private MutableLiveData<EpgListHolder> channelsLiveData;
    private MutableLiveData<Boolean> loadingLiveData;

    private SimpleDateFormat dateFormat;
    private Comparator<Integer> timeComparator;

    /**
     * The last non-empty channel list. It starts empty, so loadEvents returns false until one
     * arrives, and loadEpg uses it to add placeholders for requested channels that came back
     * without events.
     */
    List<ChannelSchedule> channels = new ArrayList<>();

    /**
     * Package-private so EpgViewModel_MembersInjector can assign it; it must be set by the inject
     * call in the constructor before any fetch runs.
     */
    ApiClient api;

    public EpgViewModel(Application application) {
        super(application);
        AppComponent.get().inject(this);

        channelsLiveData = new MutableLiveData<>();
        epgMapLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();

        // The X pattern letter is only available from API 24, so older devices format the offset
        // with ZZZZZ, which Android also renders in colon form such as +02:00.
        if (Build.VERSION.SDK_INT > 23)
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
        else
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());

        // Makes the grouped TreeMap iterate channel ids in ascending order.
        timeComparator = (id1, id2) -> compareIds(id1, id2);
    }

    /**
     * An empty or null body, or a failure, only clears the loading flag, so the previously fetched
     * channel list stays in place.
     */
    private void fetchChannelList(long time) {
        loadingLiveData.setValue(true);

        Call<ArrayList<ChannelSchedule>> epgCall = api.getService(ApiService.class).getAllChannels();
        epgCall.enqueue(new Callback<ArrayList<ChannelSchedule>>() {
            @Override
            public void onResponse(Call<ArrayList<ChannelSchedule>> call, Response<ArrayList<ChannelSchedule>> response) {
                loadingLiveData.setValue(false);
                if (null != response.body() && response.body().size() > 0) {
                    channels = response.body();
                    channelsLiveData.setValue(new EpgListHolder(response.body()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ChannelSchedule>> call, Throwable t) {
                loadingLiveData.setValue(false);
            }
        });
    }

    /**
     * Builds the path from the id, so eventId 42 becomes /sb/epg/42 before ApiClient.buildUrl. The
     * callback is called only for a successful response; for an error status or a failed call it
     * is never called.
     */
    private void fetchEpgEvent(int eventId, ResultCallback callback) throws Exception {
        Call<EpgEvent> programCall = api.getService(ApiService.class)
                .getEpgByUrl(ApiClient.buildUrl(String.format(Locale.getDefault(), "/sb/epg/%d", eventId)));

        programCall.enqueue(new Callback<EpgEvent>() {
            @Override
            public void onResponse(Call<EpgEvent> call, Response<EpgEvent> response) {
                if (response.isSuccessful()) {
                    EpgEvent data = response.body();
                    callback.onResult(data);
                }
            }

            @Override
            public void onFailure(Call<EpgEvent> call, Throwable t) {
            }
        });
    }

    private void onRefreshTimeout() {
        cancelPendingCalls();
    }

    private static int compareIds(Integer id1, Integer id2) {
        return id1 - id2;
    }

    /**
     * Null is neither true nor false, so observers of the loading stream see a reset rather than a
     * finished load.
     */
    public void clearLiveData() {
        channelsLiveData.setValue(null);
        epgMapLiveData.setValue(null);
        loadingLiveData.setValue(null);
    }

    /**
     * Only calls that were enqueued and are not already cancelled are cancelled, and their cache
     * keys are dropped so loadEpg can request those windows again. Retrofit then reports each
     * cancelled call to onFailure, which finds pendingCalls already empty and simply clears the
     * loading flag again.
     */
    public void cancelPendingCalls() {
        for (String key : pendingCalls.keySet()) {
            Call<ArrayList<EpgEvent>> call = pendingCalls.get(key);
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
                EpgCacheUtil.remove(key);
            }
        }
        // The table is cleared after the loop, not inside it, so the key set is not modified while
        // it is being iterated.
        pendingCalls.clear();

        loadingLiveData.setValue(false);
    }

    /**
     * Returns false without any request when EpgCacheUtil judges time too far from now, or when
     * the key for this time and id list is already present, which also covers a request that is
     * still in flight. Returns true once a request has been enqueued.
     */
    public boolean loadEpg(long time, ArrayList<String> ids) {
        if (EpgCacheUtil.isOutOfRange(time, new Date().getTime()))
            return false;

        String cache = EpgCacheUtil.buildKey(time, ids);
        if (EpgCacheUtil.isCached(cache))
            return false;

        // Pending requests are cancelled if they take longer than 10 seconds
        if (null != handler) {
            // Each new request restarts the timer, so the ten seconds count from the latest
            // request, and the timeout then cancels every pending request, older ones included.
            handler.removeCallbacks(refreshTask);
        }
        // A Handler built without a Looper binds to the calling thread's Looper, so loadEpg must
        // run on a thread that has one, such as the main thread.
        handler = new Handler();
        handler.postDelayed(refreshTask, 10000);
        loadingLiveData.setValue(true);

        // The key is recorded before the request is sent, so a repeat call during the request
        // returns false. It is removed again on a null body, a failure or a cancel.
        EpgCacheUtil.put(cache, time);
        // Request the 8 hours around the given time
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.HOUR_OF_DAY, -4);
        Date startTime = calendar.getTime();
        // The second add starts from the already shifted start time, so for a time of 12:00 the
        // window runs from 08:00 to 16:00.
        calendar.add(Calendar.HOUR_OF_DAY, 8);
        Date endTime = calendar.getTime();

        String start = dateFormat.format(startTime);
        String end = dateFormat.format(endTime);

        Call<ArrayList<EpgEvent>> response = api.getService(ApiService.class)
                .getEpgChannels(start, end, TextUtils.join(",", ids));
        pendingCalls.put(cache, response);

        response.enqueue(new Callback<ArrayList<EpgEvent>>() {
            @Override
            public void onResponse(Call<ArrayList<EpgEvent>> call, Response<ArrayList<EpgEvent>> response) {
                if (null != response.body()) {
                    ArrayList<EpgEvent> events = response.body();
                    Map<Integer, ArrayList<EpgEvent>> groupedProgramList = new TreeMap<>(timeComparator);

                    // Events keep their response order within each channel's list.
                    for (EpgEvent event : events) {
                        if (groupedProgramList.containsKey(event.getChannelId()))
                            groupedProgramList.get(event.getChannelId()).add(event);
                        else {
                            ArrayList<EpgEvent> epgEvents = new ArrayList<>();
                            epgEvents.add(event);
                            groupedProgramList.put(event.getChannelId(), epgEvents);
                        }
                    }

                    // Requested channels without events get a placeholder entry
                    for (ChannelSchedule channel : channels) {
                        // Only channels that were part of this request's ids get a placeholder.
                        // The ids are compared as strings, so channel 5 matches "5", and the
                        // placeholder event is built by EpgEvent.fromChannel.
                        if (!groupedProgramList.containsKey(channel.getChannelId()) &&
                                ids.contains(String.valueOf(channel.getChannelId()))) {
                            AppLog.debug(getClass(), "not containsKey " + channel.getChannelId());
                            ArrayList<EpgEvent> epgEvents = new ArrayList<>();
                            epgEvents.add(EpgEvent.fromChannel(channel));
                            groupedProgramList.put(channel.getChannelId(), epgEvents);
                        }
                    }

                    // The published map covers this window only and replaces the previous value
                    // rather than merging with it.
                    epgMapLiveData.setValue(new ChannelProgramMap(groupedProgramList));
                } else {
                    // A response without a body frees the key so the same window can be requested
                    // again.
                    EpgCacheUtil.remove(cache);
                }

                // With overlapping requests, loading is cleared and the timer removed only when
                // the last of them has answered.
                pendingCalls.remove(cache);
                if (pendingCalls.size() == 0) {
                    loadingLiveData.setValue(false);
                    if (null != handler)
                        handler.removeCallbacks(refreshTask);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EpgEvent>> call, Throwable t) {
                EpgCacheUtil.remove(cache);

                pendingCalls.remove(cache);
                if (pendingCalls.size() == 0) {
                    loadingLiveData.setValue(false);
                    if (null != handler)
                        handler.removeCallbacks(refreshTask);
                }
            }
        });
        return true;
    }

    /**
     * Results arrive on getChannelsLiveData, and the loading stream is raised until the request
     * ends.
     */
    public void refreshChannels(long time) {
        fetchChannelList(time);
    }

    /**
     * Loads the 8-hour window around time for every channel of the last fetched channel list.
     * Before a channel list has arrived there is nothing to load: the channel list's own callback
     * asks for its events once the guide exists.
     */
    public boolean loadEvents(long time) {
        ArrayList<String> ids = new ArrayList<>();
        for (ChannelSchedule channel : channels) {
            ids.add(String.valueOf(channel.getChannelId()));
        }
        if (ids.isEmpty()) return false;
        return loadEpg(time, ids);
    }

    public MutableLiveData<ChannelProgramMap> getEpgMapLiveData() {
        return epgMapLiveData;
    }

    public MutableLiveData<EpgListHolder> getChannelsLiveData() {
        return channelsLiveData;
    }

    /**
     * The token is ensured before the DataSource is built. The lambda forwards the DataSource's
     * callback to fetchEpgEvent for this id.
     */
    public DataSource<EpgEvent> getProgramProvider(int id) {
        TokenUtil.ensureToken(getApplication());
        return DataSource.create(callback -> fetchEpgEvent(id, callback));
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }
}
