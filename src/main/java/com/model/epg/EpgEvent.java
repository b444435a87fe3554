/*
 * An EPG event created empty, as a live entry built from a channel schedule, or as a copy of
 * another EpgContent that also keeps the source in item. Identity is by id alone: equals and
 * hashCode both use getId, so events sharing an id are equal and fall into the same hash bucket.
 * isOnAir reports any event copied from a source item as on air. Otherwise it compares the current
 * time against the parsed start and end. index and lastIndex hold -1 until set.
 */
package com.model.epg;

import support.DateUtils;

public class EpgEvent extends EpgContent {

	/**
	 * -1 marks unset; fromChannel sets both to 0.
	 */
	int index = -1;
	int lastIndex = -1;

	public EpgEvent() {
	}

	/**
	 * Start and end come from DateUtils, not from the schedule. The channel's id fills both id and
	 * channelId, and its title also serves as the description. Type is the string "LIVE" and state
	 * is LIVE.
	 */
	public static EpgEvent fromChannel(ChannelSchedule channelItem) {

		EpgEvent epgEvent = new EpgEvent();
		epgEvent.setChannelId(channelItem.getId());
		epgEvent.setType(EpgContent.PlaybackState.LIVE.name());
		epgEvent.setStartTime(DateUtils.getCurrentTime());
		epgEvent.setEndTime(DateUtils.getEndTime());
		epgEvent.setTitle(channelItem.getTitle());
		epgEvent.setDescription(channelItem.getTitle());
		epgEvent.setIndex(0);
		epgEvent.setHlsUrl(channelItem.getHlsUrl());
		epgEvent.setId(channelItem.getId());
		epgEvent.setLastIndex(0);
		epgEvent.setState(EpgContent.PlaybackState.LIVE);
		epgEvent.setThumbnailUrl(channelItem.getThumbnailUrl());
		return epgEvent;
	}

	public int getIndex() {
		return index;
	}

	public EpgContent getItem() {
		return item;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * Both bounds are inclusive: now equal to the start passes the first test, and now equal to
	 * the end returns true. With no times set, start and end are 0, so any current time returns
	 * false.
	 */
	public boolean isOnAir() {
		if (item != null) {
			return true;
		}

		long now = System.currentTimeMillis();
		if (now < this.getStartTime()) {
			return false;
		}
		return now <= this.getEndTime();
	}

	/**
	 * Non-null only when the copy constructor set it.
	 */
	private EpgContent item = null;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}

	@Override
	public boolean equals(Object obj) {
		// Against another EpgEvent only the ids are compared. Anything else goes to super.equals,
		// which EpgContent does not override here.
		if (obj instanceof EpgEvent) {
			return ((EpgEvent) obj).getId() == this.getId();
		} else {
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode() {
		return this.getId();
	}


	/**
	 * The title and description maps are shared with the source, not duplicated. channelId takes
	 * the source's id. Times, state and image fields are not carried over.
	 */
	public EpgEvent(EpgContent item) {
		this.mUri = item.mUri;
		this.mContentId = item.mContentId;
		this.mUrl = item.mUrl;
		this.mThumbnailUrl = item.mThumbnailUrl;
		this.mIsEncrypted = item.mIsEncrypted;
		this.setId(item.getId());
		// getTitle resolves the localized title for the current language, so that value becomes
		// this copy's plain title.
		this.setTitle(item.getTitle());
		this.setTitles(item.getTitles());
		this.setDescription(item.getDescription());
		this.setDescriptions(item.getDescriptions());
		this.setCuTvUrl(item.getCatchupUrl());
		this.setNumber(item.getNumber());
		this.setHlsUrl(item.getHlsUrl());
		this.setLogoUrl(item.getLogoUrl());
		this.setPosition(item.getPosition());
		this.setTargetId(item.getTargetId());
		this.setType(item.getType());
		this.setName(item.getName());
		this.setChannelId(item.getId());
		this.item = item;
	}
}
