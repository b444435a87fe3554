/*
 * Serializable base for EPG items: a mutable set of ids, titles, URLs, times and flags with
 * setters and getters. Several getters derive their result instead of returning a field. Start and
 * end times are stored as ISO-8601 text and parsed to epoch milliseconds with Joda-Time on each
 * call. getImageUrl may rewrite the stored imageUrl. getTitle and getDescription pick an entry
 * from per-language maps using the language reported by AuthUtils.
 */
package com.model.epg;

import com.model.CarouselElement;

import app.player.support.AppConfig;
import app.player.support.AuthUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.Instant;

public class EpgContent implements Serializable {

	/**
	 * EpgEvent.fromChannel uses LIVE both as the state and, through name(), as the type string.
	 */
	public enum PlaybackState {
		LIVE_CATCHUP, LIVE, CATCHUP
	}

	private PlaybackState state;

	public PlaybackState getState() {
		return state;
	}



	/**
	 * These protected fields are copied field by field in EpgEvent's copy constructor.
	 */
	protected boolean mIsEncrypted;
	protected String mUri;
	protected String mContentId;
	protected String mUrl;
	protected String mThumbnailUrl;
	private int id;
	/**
	 * titles and descriptions start as empty maps, so the localized getters work before any setter
	 * runs. Passing null to setTitles or setDescriptions makes those getters throw at size().
	 */
	private Map<String, String> titles = new HashMap<>();
	private String title;
	private String type;
	private Map<String, String> descriptions = new HashMap<>();
	private boolean catchup;
	private int targetId;
	private String cuTvUrl;
	private int number;
	private String name;
	private String hlsUrl;
	private String detailURL;
	private String visibilityRights;
	private int position;
	private CarouselElement.AccessStatus visibilityDetails;
	private Map<String, String> imageUrls;
	/**
	 * Acts as a cache that getImageUrl overwrites.
	 */
	private String imageUrl;
	private String bannerExternalUrl;
	/**
	 * Start and end are kept as text and parsed again on every getStartTime or getEndTime call.
	 */
	private String startTime;
	private String endTime;
	private boolean selected;


	private String logoUrl;

	/**
	 * Joda-Time parses ISO-8601 text, honouring any offset in it, and throws
	 * IllegalArgumentException for text in another format.
	 */
	public static long toMillis(String time) {
		return Instant.parse(time).getMillis();
	}

	private int channelId;

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setCuTvUrl(String cuTvUrl) {
		this.cuTvUrl = cuTvUrl;
	}

	public void setDescriptions(Map<String, String> descriptions) {
		this.descriptions = descriptions;
	}

	public void setDetailUrl(String detailURL) {
		this.detailURL = detailURL;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setHlsUrl(String hlsUrl) {
		this.hlsUrl = hlsUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setThumbnailUrl(String string) {
		mThumbnailUrl = string;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setState(PlaybackState state) {
		this.state = state;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitles(Map<String, String> titles) {
		this.titles = titles;
	}

	public void setType(String type) {
		this.type = type;
	}

	// Prefers the vertical artwork; absolute paths are resolved against the image base URL.
	public String getImageUrl() {
		// A non-null "Vertical" entry replaces any earlier imageUrl on every call.
		if (this.imageUrls != null && this.imageUrls.containsKey("Vertical") && this.imageUrls.get("Vertical") != null) {
			imageUrl = this.imageUrls.get("Vertical");
		}
		// On a Unix-style file system File.isAbsolute acts as a leading-slash test. "/img/a.jpg"
		// becomes imageBaseUrl + "/img/a.jpg", while a full http URL is left as is. The result is
		// stored back in imageUrl.
		if (imageUrl != null && new File(imageUrl).isAbsolute()) {
			imageUrl = AppConfig.imageBaseUrl + imageUrl;

		}

		return imageUrl;
	}

	public String getCatchupUrl() {
		// Never returns null, so EpgEvent's copy constructor stores "" where the source had no
		// catchup URL.
		return cuTvUrl != null ? cuTvUrl : "";
	}

	public int getChannelId() {
		return channelId;
	}

	public String getIdText() {
		return String.valueOf(this.id);
	}

	/**
	 * Fallback used when no localized entry matches; EpgEvent.setDescription writes it.
	 */
	public String description;

	// Localized description for the user's language, falling back to the "ES" entry.
	public String getDescription() {
		// The language and the "ES" fallback are each looked up in lower case, then in upper case.
		String userLanguage = AuthUtils.getLanguage().toLowerCase();
		// An empty map, or one holding neither the language nor "es"/"ES", returns the plain
		// field. With language "EN" and keys {"es","fr"}, "en" and "EN" both miss, so the "es"
		// entry is returned.
		if (descriptions.size() > 0) {
			if (descriptions.containsKey(userLanguage)) {
				return descriptions.get(userLanguage);
			} else if (descriptions.containsKey(userLanguage.toUpperCase())) {
				return descriptions.get(userLanguage.toUpperCase());
			} else if (descriptions.containsKey("es")) {
				return descriptions.get("es");
			} else if (descriptions.containsKey("ES")) {
				return descriptions.get("ES");
			}
		}
		return description;
	}

	public Map<String, String> getDescriptions() {
		return descriptions;
	}

	public String getDetailUrl() {
		return detailURL;
	}

	/**
	 * Returns 0 when unset, which places the end at the epoch; EpgEvent.isOnAir then reports false
	 * unless a source item is set.
	 */
	public long getEndTime() {
		if (this.endTime != null) {
			return toMillis(this.endTime);
		}
		return 0;
	}

	public boolean isCatchup() {
		return catchup;
	}

	public String getHlsUrl() {
		return hlsUrl;
	}

	public int getId() {
		return id;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Returns 0 when no start time is set.
	 */
	public long getStartTime() {
		if (this.startTime != null) {
			return toMillis(this.startTime);
		}
		return 0;
	}


	/**
	 * Returns the unparsed text, or "" when unset.
	 */
	public String getStartTimeText() {
		return this.startTime != null ? this.startTime : "";
	}

	public int getTargetId() {
		return targetId;
	}

	// Localized title for the user's language, falling back to the "ES" entry.
	public String getTitle() {
		// Same lookup as getDescription: the language in either case first, then "ES" in either
		// case, then the plain title.
		String userLanguage = AuthUtils.getLanguage().toLowerCase();
		// Same order as getDescription. With language "fr" and keys {"FR","ES"}, "fr" misses and
		// "FR" is returned.
		if (titles.size() > 0) {
			if (titles.containsKey(userLanguage)) {
				return titles.get(userLanguage);
			} else if (titles.containsKey(userLanguage.toUpperCase())) {
				return titles.get(userLanguage.toUpperCase());
			} else if (titles.containsKey("es")) {
				return titles.get("es");
			} else if (titles.containsKey("ES")) {
				return titles.get("ES");
			}
		}
		return title;
	}

	public Map<String, String> getTitles() {
		return titles;
	}

	public String getType() {
		return type;
	}

	public CarouselElement.AccessStatus getVisibilityDetails() {
		return visibilityDetails;
	}

	public String getVisibilityRights() {
		return visibilityRights;
	}
}
