/*
 * Serializable content item that feeds carousels, cards and playback. It holds titles, stream
 * URLs, metadata, EPG data, season links and access state, and keeps a CarouselElement view of
 * itself. Three constructors build an asset from nothing, from an EPG entry or from a
 * CarouselElement. Each sets title and movie before resolveAppVideoType runs, and that method
 * reads the movie, the dates, the channel id and the video type to classify the item.
 * refreshCarouselElement and resetCarouselElementFrom rebuild the element view later, and
 * addSeeMoreItem appends a placeholder to a 20-item list.
 */
package com.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.player.support.TextUtils;
import com.model.epg.EpgContent;
import com.model.epg.EpgEvent;
import com.model.epg.EpgProgram;
import com.network.requests.PlaybackEventRequest;
import org.joda.time.DateTime;

public class ContentAsset implements Serializable {

    /**
     * Excluded from Java serialization. A deserialized object reads false here until setEnabled is
     * called, because field initializers do not run during deserialization.
     */
    private transient boolean enabled = true;

    private CarouselSection.ContentSize contentSize;
    private PlayStatus playStatus;
    private int dashboardId;

    private EpgProgram epgEvent;
    private Bookmark bookmark;
    private int epgEventId;
    private String epgEventUrl;
    private CarouselElement.AccessStatus visibilityDetails;

    /**
     * Appends the placeholder only when the list holds exactly 20 items: 20 items become 21, while
     * 19 or 21 are left unchanged. The title is set before resetCarouselElementFrom because
     * CarouselElement copies the title text when it is built, and the seeMore flag is set on that
     * rebuilt element. items must be non-null and modifiable.
     */
    public static void addSeeMoreItem(List<ContentAsset> items) {
        if (items.size() == 20) {
            ContentAsset item = new ContentAsset();
            ProgramDetails title1 = new ProgramDetails();
            title1.setTitle("SEE MORE");
            item.setTitle(title1);
            item.resetCarouselElementFrom(item);
            item.getCarouselElement().setSeeMore(true);
            items.add(item);
        }
    }



    /**
     * here should be all existing translations
     */
    private Map<String, ProgramDetails> titles;
    private Map<String, String> pgRating;

    public Map<String, ProgramDetails> getTitles() {
        return titles;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public List<String> getTvSeasonUrls() {
        return tvSeasonUrls;
    }

    public PlaybackEventRequest.VideoType getVideoType() {
        return videoType;
    }

    public CarouselElement.AccessStatus getVisibilityDetails() {
        return visibilityDetails;
    }

    public CarouselElement.PlaybackMode getVisibilityRights() {
        return visibilityRights;
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }

    public boolean isFavorite() {
        return favorite;
    }

    private boolean favorite;
    private boolean isSelected;
    private boolean watched;

    public boolean isWatched() {
        return watched;
    }

    private int totalSeconds;
    private AppVideoType appVideoType;
    private int watchedSeconds;

    /**
     * Builds the element from the attached EPG program, which must be non-null and have a channel.
     * The new element carries no title or image.
     */
    public void refreshCarouselElement() {
        carouselElement = new CarouselElement(getEpgEvent());
    }

    /**
     * Builds from the asset given as argument, not from this one; addSeeMoreItem passes the asset
     * itself so the new title is picked up. The argument needs a non-null title and movie.
     */
    public void resetCarouselElementFrom(ContentAsset previousElement) {
        carouselElement = new CarouselElement(previousElement);
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setContentSize(CarouselSection.ContentSize contentSize) {
        this.contentSize = contentSize;
    }

    public void setDashboardId(int dashboardId) {
        this.dashboardId = dashboardId;
    }

    public void setDetailURL(String detailURL) {
        this.detailURL = detailURL;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMovie(StreamUrls movie) {
        this.movie = movie;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPlayStatus(PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setSearchMoreUrl(String searchMoreUrl) {
        this.searchMoreUrl = searchMoreUrl;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubTitles(Map<String, String> subTitles) {
        this.subTitles = subTitles;
    }

    public void setTitle(ProgramDetails title) {
        this.title = title;
    }

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public void setVideoType(PlaybackEventRequest.VideoType videoType) {
        this.videoType = videoType;
    }

    public void setVisibilityDetails(CarouselElement.AccessStatus visibilityDetails) {
        this.visibilityDetails = visibilityDetails;
    }

    public void setWatchedSeconds(int watchedSeconds) {
        this.watchedSeconds = watchedSeconds;
    }

    public AppVideoType resolveAppVideoType() {

        boolean currentlyOnAir;
        boolean isChannel = false;
        boolean hasContentUrl;
        boolean hasHlsUrl;
        boolean hasChannelId;
        DateTime start;
        DateTime end;

        // A missing date becomes the time of this call. A missing end therefore makes
        // currentlyOnAir false, because a time taken during this call cannot be after now.
        start = getStartDate() != null ? getStartDate() : new DateTime();
        end = getEndDate() != null ? getEndDate() : new DateTime();
        currentlyOnAir = start.isBeforeNow() && end.isAfterNow();
        isChannel = getVideoType() != null && getVideoType() == PlaybackEventRequest.VideoType.CHANNEL;
        // movie must be non-null. An empty content URL counts as absent, but an empty HLS URL
        // still counts as present.
        hasContentUrl = movie.getContentUrl() != null && !movie.getContentUrl().isEmpty();
        hasHlsUrl = movie.getHlsUrl() != null;
        hasChannelId = getChannelId() != 0;

        // Checks run in order and the first match wins. Because && binds tighter than ||, a
        // CHANNEL video type gives LIVE_NOW even off air. Example with channelId 7, start 10:00,
        // end 11:00, no content URL and type VOD: at 10:30 the result is LIVE_NOW, at 12:00 it is
        // CATCHUP. With channelId 0 the result is MOVIES.
        if (hasHlsUrl && hasContentUrl && currentlyOnAir)
            appVideoType = AppVideoType.LIVE_REVERSED;
        else if (hasChannelId && currentlyOnAir || isChannel)
            appVideoType = AppVideoType.LIVE_NOW;
        else if (hasChannelId && !currentlyOnAir)
            appVideoType = AppVideoType.CATCHUP;
        else
            appVideoType = AppVideoType.MOVIES;

        // The result is also kept in appVideoType, which only this method writes.
        return appVideoType;

    }

    public enum PlayStatus {
        OK, NOT_AUTHENTICATED, MISSING_SUBSCRIPTION, NEW_CUSTOMER, CHURNED_CUSTOMER, SUSPENDED_NONPAYMENT, SUSPENDED_CUSTOMERREQ
    }

    public enum AppVideoType {
        MOVIES, LIVE_NOW, LIVE_REVERSED, CATCHUP
    }

    private String name;
    private String creationDate;
    private ProgramDetails title;

    private StreamUrls movie;
    private Metadata metadata;
    private CarouselElement carouselElement;

    /**
     * Sets title and movie before new CarouselElement(this), which reads both. With no dates,
     * channel id 0 and the default VOD type, the resolved type is MOVIES.
     */
    public ContentAsset() {
        title = new ProgramDetails();
        titles = new HashMap<>();
        pgRating = new HashMap<>();
        movie = new StreamUrls();
        metadata = new Metadata();
        setEnabled(true);
        setPlayStatus(PlayStatus.OK);
        carouselElement = new CarouselElement(this);
        resolveAppVideoType();
    }

    /**
     * epgContent must be an EpgEvent, or both casts throw ClassCastException. The metadata content
     * type is LIVE only while the event is on air, and null otherwise.
     */
    public ContentAsset(EpgContent epgContent) {
        carouselElement = new CarouselElement((EpgEvent) epgContent);
        id = epgContent.getId();
        title = new ProgramDetails();
        title.setTitle(epgContent.getTitle());
        title.setLicensingWindowStart(TextUtils.asString(epgContent.getStartTime()));
        title.setLicensingWindowEnd(TextUtils.asString(epgContent.getEndTime()));
        movie = new StreamUrls();
        movie.setContentUrl(epgContent.getCatchupUrl());
        movie.setHlsUrl(epgContent.getHlsUrl());
        metadata = new Metadata();
        metadata.setContentType(((EpgEvent) epgContent).isOnAir() ? Metadata.ContentType.LIVE : null);
        catchupUrl = epgContent.getCatchupUrl();
        // With a catch-up URL, the channel id stays 0 and the type becomes CATCHUP. Resolution
        // then gives LIVE_REVERSED when the item is on air with an HLS URL and a non-empty
        // catch-up URL, and MOVIES otherwise. Without a catch-up URL the channel id is copied,
        // which gives LIVE_NOW on air and CATCHUP off air when that id is nonzero.
        if (catchupUrl != null) {
            setVideoType(PlaybackEventRequest.VideoType.CATCHUP);
        } else {
            setChannelId(epgContent.getChannelId());
        }
        setEnabled(true);
        setPlayStatus(PlayStatus.OK);
        setPosterUrl(epgContent.getImageUrl());
        setDetailURL(epgContent.getDetailUrl());
        setVisibilityDetails(epgContent.getVisibilityDetails());
        // Joda treats a null instant as the current time, so a missing start or end becomes the
        // construction time.
        startDate = new DateTime(epgContent.getStartTime());
        endDate = new DateTime(epgContent.getEndTime());
        resolveAppVideoType();
    }

    /**
     * Keeps the given element as this asset's view. Both the content URL and the HLS URL come from
     * the element's HLS URL, and the licensing window starts and ends at the element's start time,
     * which is "0" when unset.
     */
    public ContentAsset(CarouselElement carouselElement) {
        this.carouselElement = carouselElement;
        id = carouselElement.getId();
        title = new ProgramDetails();
        title.setTitle(carouselElement.getTitle());
        title.setLicensingWindowStart(carouselElement.getEventStartTime());
        title.setLicensingWindowEnd(carouselElement.getEventStartTime());
        movie = new StreamUrls();
        movie.setContentUrl(carouselElement.getHlsUrl());
        movie.setHlsUrl(carouselElement.getHlsUrl());
        metadata = new Metadata();
        if (carouselElement.getTvSeasonUrls() != null) {
            tvSeasonUrls = carouselElement.getTvSeasonUrls();
        }
        if (carouselElement.getSeasonIds() != null) {
            seasonIds = carouselElement.getSeasonIds();
        }
        if (carouselElement.getEpisodeVodAssetsUrl() != null) {
            episodeVodAssetsUrl = carouselElement.getEpisodeVodAssetsUrl();
        }
        if (carouselElement.getLiveVodAssetsUrl() != null) {
            liveVodAssetsUrl = carouselElement.getLiveVodAssetsUrl();
        }
        if (carouselElement.getClipVodAssetsUrl() != null) {
            clipVodAssetsUrl = carouselElement.getClipVodAssetsUrl();
        }
        if (carouselElement.getSeasonNumber() != 0) {
            seasonNumber = carouselElement.getSeasonNumber();
        }
        metadata.setContentType(null);
        setEnabled(true);
        setPlayStatus(PlayStatus.OK);
        setPosterUrl(carouselElement.getImageUrl());
        // The element's getDetailsUrl resolves the URL through ApiClient; for channel elements it
        // first swaps in the EPG event URL inside the element.
        setDetailURL(carouselElement.getDetailsUrl());
        setSubTitle(carouselElement.getSubTitle());
        setSubTitles(carouselElement.getSubTitles());
        setDashboardId(carouselElement.getDashboardId());
        // endDate and channelId are never set here and videoType stays VOD, so resolveAppVideoType
        // always yields MOVIES for assets built this way.
        startDate = new DateTime(carouselElement.getEventStartTime());
        resolveAppVideoType();
    }

    public CarouselElement getCarouselElement() {
        return carouselElement;
    }

    public String getIdAsString() {
        return String.valueOf(id);
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public String getCatchupUrl() {
        return catchupUrl;
    }

    public int getChannelId() {
        return channelId;
    }

    public CarouselSection.ContentSize getContentSize() {
        return contentSize;
    }

    public int getDashboardId() {
        return dashboardId;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public EpgProgram getEpgEvent() {
        return epgEvent;
    }

    public int getEpgEventId() {
        return epgEventId;
    }

    public String getEpgEventUrl() {
        return epgEventUrl;
    }

    public int getId() {
        return id;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public StreamUrls getMovie() {
        return movie;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getPgRating() {
        return pgRating;
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getSearchMoreUrl() {
        return searchMoreUrl;
    }

    public List<Integer> getSeasonIds() {
        return seasonIds;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Map<String, String> getSubTitles() {
        return subTitles;
    }

    public ProgramDetails getTitle() {
        return title;
    }

    private int id;


    private String detailURL;

    /**
     * startDate in live streams
     */
    private DateTime startDate;
    /**
     * endDate in live streams
     */
    private DateTime endDate;
    private List<String> tvSeasonUrls;
    private List<Integer> seasonIds;
    private String vodAssetsUrl;
    private String episodeVodAssetsUrl;
    private String liveVodAssetsUrl;
    private String clipVodAssetsUrl;
    private int seasonNumber;
    /**
     * Defaults to VOD. Only the EPG constructor and setVideoType change it, and
     * resolveAppVideoType treats CHANNEL as live.
     */
    private PlaybackEventRequest.VideoType videoType = PlaybackEventRequest.VideoType.VOD;
    /**
     * When set, the video type is resolved as catch-up.
     */
    private String catchupUrl;

    private int channelId;
    private String posterUrl;
    private String subTitle;
    private Map<String, String> subTitles;
    private String searchMoreUrl;
    private CarouselElement.PlaybackMode visibilityRights;

}
