/*
 * Serializable model of one carousel tile. It is created empty or from an EPG event, an EPG
 * program or a ContentAsset. ContentAsset converts in both directions: its constructors build a
 * CarouselElement from an asset, and ContentAsset(CarouselElement) reads this class's getters.
 * getDetailsUrl resolves the details link through ApiClient, and for channel items it first swaps
 * in the EPG event URL. parseLinks turns the raw links JSON string into PlatformLinks. The nested
 * enums describe access status, tile type and playback mode.
 */
package com.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import app.player.support.AppLog;
import com.google.gson.Gson;
import com.model.epg.EpgEvent;
import com.model.epg.EpgProgram;
import org.json.JSONObject;

public class CarouselElement implements Serializable {
    private int id;
    private int targetId;
    private String hlsUrl;
    private int channelId;

    /**
     * Translations for video title
     */
    private String title;
    private Map<String,String> titles;

    private String subTitle;
    private Map<String, String> subTitles;

    private ProgramDetails assetTitle;
    private String customTitle;
    private String imageUrl;

    /**
     * @see CarouselElementType
     */
    private CarouselElementType type;

    /**
     * Replaced by the EPG event URL when a channel id is set.
     */
    private String detailsUrl;
    private String detailURL;

    private String eventStartTime;

    private ContentAsset.PlayStatus playStatus;
    private CarouselSection.ContentSize dashboardType;
    private int dashboardId;

    private Map<String,String> imageUrls;

    /**
     * Raw JSON text; parseLinks converts it into PlatformLinks again on every call.
     */
    private String links;

    private String vodAssetsUrl;
    private String episodeVodAssetsUrl;
    private String liveVodAssetsUrl;
    private String clipVodAssetsUrl;
    private String contentUrl;


    private AccessStatus visibilityDetails;

    private int bookmarkSeconds;

    private int epgEventId;
    private String epgEventUrl;


    private List<Integer> seasonIds;
    private List<String> tvSeasonUrls;
    private String tvSeriesUrl;

    private ContentAsset firstElementInCategoryOrTvShow;
    private int seasonNumber;

    private int tvSeriesCount;
    private int position;
    private boolean isPremium;
    private boolean favorite = false;
    private boolean isSeeMore;
    private boolean watched;
    private String visibilityRights;
    private int runTimeInSeconds;
    /**
     * Leaves every field at its default: favorite false, numbers 0, references null.
     */
    public CarouselElement() {
    }


    public int getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    public List<String> getTvSeasonUrls() {
        return tvSeasonUrls;
    }

    public CarouselElementType getType() {
        return type;
    }

    public AccessStatus getVisibilityDetails() {
        return visibilityDetails;
    }

    public String getVisibilityRights() {
        return visibilityRights;
    }

    public String getVodAssetsUrl() {
        return vodAssetsUrl;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isSeeMore() {
        return isSeeMore;
    }

    public boolean isWatched() {
        return watched;
    }


    public void setDashboardId(int dashboardId) {
        this.dashboardId = dashboardId;
    }

    public void setDashboardType(CarouselSection.ContentSize dashboardType) {
        this.dashboardType = dashboardType;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public void setFirstElementInCategoryOrTvShow(ContentAsset firstElementInCategoryOrTvShow) {
        this.firstElementInCategoryOrTvShow = firstElementInCategoryOrTvShow;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPlayStatus(ContentAsset.PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public void setSeeMore(boolean seeMore) {
        isSeeMore = seeMore;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(CarouselElementType type) {
        this.type = type;
    }

    public void setVodAssetsUrl(String vodAssetsUrl) {
        this.vodAssetsUrl = vodAssetsUrl;
    }

    // GETTERS


    public int getBookmarkSeconds() {
        return bookmarkSeconds;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getClipVodAssetsUrl() {
        return clipVodAssetsUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public int getDashboardId() {
        return dashboardId;
    }

    public CarouselSection.ContentSize getDashboardType() {
        return dashboardType;
    }

    public String getDetailsUrl() {
        // For channel items, the stored detailsUrl is overwritten with epgEventUrl on every call,
        // even when that URL is null, and the change stays in the field. The result then passes
        // through ApiClient.resolveUrl. Example: channelId 12 returns the resolved EPG event URL,
        // while channelId 0 returns the resolved original detailsUrl.
        if(this.getChannelId() != 0){
            this.detailsUrl = getEpgEventUrl();
        }
        return ApiClient.resolveUrl(detailsUrl);
    }

    public int getEpgEventId() {
        return epgEventId;
    }

    public String getEpgEventUrl() {
        return epgEventUrl;
    }

    public String getEpisodeVodAssetsUrl() {
        return episodeVodAssetsUrl;
    }

    public String getEventStartTime() {
        // A missing start time reads as the string "0". ContentAsset(CarouselElement) passes this
        // value into its licensing window and into new DateTime(...).
        return eventStartTime == null ? "0" : eventStartTime;
    }

    public ContentAsset getFirstElementInCategoryOrTvShow() {
        return firstElementInCategoryOrTvShow;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Map<String, String> getImageUrls() {
        return imageUrls;
    }

    public String getLiveVodAssetsUrl() {
        return liveVodAssetsUrl;
    }

    public ContentAsset.PlayStatus getPlayStatus() {
        return playStatus;
    }

    public int getRunTimeInSeconds() {
        return runTimeInSeconds;
    }
    public List<Integer> getSeasonIds() {
        return seasonIds;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Map<String, String> getSubTitles() {
        return subTitles;
    }

    /**
     * Returns the same value as getSubTitle.
     */
    public String getSubTitleText() {
        return subTitle;
    }

    /**
     * Returns the same map as getSubTitles.
     */
    public Map<String, String> getSubTitleMap() {
        return subTitles;
    }

    /**
     * Access state of an item; ContentAsset also stores one as visibilityDetails.
     */
    public enum AccessStatus {
		OK, NOT_AUTHENTICATED, GEO_BLOCKED, MISSING_SUBSCRIPTION, NEW_CUSTOMER, CHURNED_CUSTOMER, SUSPENDED_NONPAYMENT,NOT_CONFIRMED_COUNTRY_RESIDENCE
	}
    public enum CarouselElementType {
		VOD_ASSET,
		TV_SERIES,
		BANNER, VOD_CATEGORY, VOD_BOOKMARK, EPG_BOOKMARK,
		CHANNEL,
		CATCHUP
	}
    /**
     * Playback options; ContentAsset stores one as visibilityRights.
     */
    public enum PlaybackMode {
		PLAY, PLAY_WITH_ADS, PREVIEW
	}


    /**
     * Copies id, target id, title, translations, start time text and details URL from the event.
     * channelId stays 0, so getDetailsUrl keeps this details URL.
     */
    public CarouselElement(EpgEvent epgEventDetails){
        this.id=epgEventDetails.getId();
        this.targetId=epgEventDetails.getTargetId();
        this.title=epgEventDetails.getTitle();
        this.titles=epgEventDetails.getTitles();
        this.eventStartTime=epgEventDetails.getStartTimeText();
        this.detailsUrl=epgEventDetails.getDetailUrl();
    }

    /**
     * contentAsset.getTitle() and getMovie() must be non-null. When an EPG event is attached, its
     * id, start time and details URL override the asset's own values, and channelId is taken from
     * the channel's id.
     */
    public CarouselElement(ContentAsset contentAsset){
        // ContentAsset's no-argument constructor calls this with itself after setting title and
        // movie, which meets the non-null precondition. With no EPG event attached, the asset's
        // own id, title, poster, HLS URL and details URL are kept.
        id=contentAsset.getId();
        title=contentAsset.getTitle().getTitle();
        imageUrl=contentAsset.getPosterUrl();
        hlsUrl=contentAsset.getMovie().getHlsUrl();
        detailsUrl= contentAsset.getDetailURL();

        if(contentAsset.getEpgEvent()!=null){
            this.id=contentAsset.getEpgEvent().getId();
            this.channelId=contentAsset.getEpgEvent().getChannel().getId();
            this.eventStartTime= contentAsset.getEpgEvent().getStartTime();
            this.detailsUrl=contentAsset.getEpgEvent().getDetailsUrl();
        }
    }

    /**
     * Takes id, channel id, start time and details URL from the program; title and image stay
     * null. The program's channel must be non-null. Because channelId comes from the channel, a
     * nonzero id makes getDetailsUrl use epgEventUrl instead of this details URL.
     */
    public CarouselElement(EpgProgram epgEvent) {
        this.id=epgEvent.getId();
        this.channelId=epgEvent.getChannel().getId();
        this.eventStartTime= epgEvent.getStartTime();
        detailsUrl=epgEvent.getDetailsUrl();
    }

    public PlatformLinks parseLinks() {
        // Normalize the JSON through JSONObject before Gson parses it
        String validJsonStr = links;
        // Any Throwable raised while parsing, such as one caused by malformed JSON, is logged with
        // the raw text and becomes a null result, so callers must check for null.
        try {
            JSONObject jsonObject = new JSONObject(validJsonStr);
            return new Gson().fromJson(jsonObject.toString(), PlatformLinks.class);
        } catch (Throwable e) {
            AppLog.warn("CarouselElement", "Could not parse malformed JSON: \"" + validJsonStr + "\"");
            return null;
        }
    }
}
