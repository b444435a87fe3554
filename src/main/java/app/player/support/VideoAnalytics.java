/*
 * Sends playback events for a ContentAsset to Firebase Analytics. init must run first to obtain
 * the FirebaseAnalytics instance; until then sendEvent only logs a warning and drops the event.
 * Each public sender names its event and attaches the parameter bundle from buildEventParams. That
 * bundle holds the asset's id, type, title and optional metadata, plus the configured country.
 */
package app.player.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.TVPlayApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.model.ContentAsset;

public class VideoAnalytics {

    private static final String TAG = "a";

    private static FirebaseAnalytics analytics;

    public static void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    private static void sendEvent(String event, Bundle params) {
        if (analytics != null) {
            AppLog.debug(TAG, "Sending " + event + " event");
            analytics.logEvent(event, params);
        } else {
            AppLog.warn(TAG, "Trying to send " + event + " event");
        }
    }

    public static void sendPauseEvent(ContentAsset contentAsset) {
        sendEvent("Pause", buildEventParams(contentAsset));
    }

    public static void sendPlayEvent(ContentAsset contentAsset) {
        sendEvent("Play", buildEventParams(contentAsset));
    }

    public static void sendShareEvent(ContentAsset contentAsset) {
        sendEvent("Share", buildEventParams(contentAsset));
    }

    public static void sendTotalStartEvent(ContentAsset contentAsset) {
        sendEvent("Total_Start", buildEventParams(contentAsset));
    }

    @SuppressLint("DefaultLocale")
    public static void sendVideoProgressEvent(ContentAsset contentAsset, int percentage) {
        // The event name carries the percentage, so 25 gives Video_Progress_25, and each milestone
        // is logged as a separate event.
        sendEvent(String.format("Video_Progress_%d", percentage), buildEventParams(contentAsset));
    }

    public static void sendStopEvent(ContentAsset contentAsset) {
        sendEvent("Stop", buildEventParams(contentAsset));
    }

    private static Bundle buildEventParams(ContentAsset contentAsset){

        Bundle bundle = new Bundle();
        bundle.putString("PlaybackAssetID", contentAsset.getIdAsString());
        // getVideoType and getTitle are dereferenced without null checks, so every tracked asset
        // must have both.
        bundle.putString("VideoType", contentAsset.getVideoType().name());
        bundle.putString("VideoTitle", contentAsset.getTitle().getTitle());

        // Category repeats the video type name.
        bundle.putString("Category", contentAsset.getVideoType().name());

        bundle.putString("Country", AppConfig.getCountry(TVPlayApplication.getAppContext()));

        if(contentAsset.getMetadata() != null) {

            if(contentAsset.getMetadata().getAirDate() != null) {
                bundle.putString("PublishDate", contentAsset.getMetadata().getAirDate());
            }

            // Season and episode are sent whenever metadata exists, without their own null checks,
            // unlike air date and format.
            bundle.putString("Season", String.valueOf(contentAsset.getMetadata().getTvSeasonId()));
            bundle.putString("Episode", String.valueOf(contentAsset.getMetadata().getEpisodeNumber()));

            if(contentAsset.getMetadata().getContentType() != null) {
                bundle.putString("Format", contentAsset.getMetadata().getContentType().name());
            }
        }

        return bundle;
    }
}
