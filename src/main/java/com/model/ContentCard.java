/*
 * Serializable display card built from a ContentAsset. The constructor copies id, poster, details
 * URL, the HLS URL as dashUrl, and the season lists, and it fills title, subtitle and description
 * through the extract methods. Those methods prefer the translation stored under
 * AuthUtils.getKey() and otherwise fall back to the asset's default title.
 */
package com.model;

import java.io.Serializable;
import java.util.List;

import app.player.support.AuthUtils;

public class ContentCard implements Serializable {
	/**
	 * Copies the fields a card needs from a {@link ContentAsset}.
	 */
	private int id;
	public String description;
	public String title;
	public String subTitle;
	private String posterUrl;
	private String detailsUrl;
	private String dashUrl;
	private List<String> tvSeasonUrls;
	private List<Integer> seasonIds;

	public ContentCard(ContentAsset contentAsset) {
		this.id = contentAsset.getId();
		this.title = extractTitle(contentAsset);
		this.subTitle = extractSubTitle(contentAsset);
		this.dashUrl = contentAsset.getMovie().getHlsUrl();
		this.description = extractDescription(contentAsset);
		this.detailsUrl = contentAsset.getDetailURL();
		this.posterUrl = contentAsset.getPosterUrl();

		if (contentAsset.getTvSeasonUrls() != null) {
			tvSeasonUrls = contentAsset.getTvSeasonUrls();
		}
		if (contentAsset.getSeasonIds() != null) {
			seasonIds = contentAsset.getSeasonIds();
		}
	}

	/**
	 * When no translated long summary exists, this falls back to the title text, not to a summary.
	 * It returns "" only when the asset has no title.
	 */
	public String extractDescription(ContentAsset contentAsset) {
		if (contentAsset.getTitles() != null &&
				contentAsset.getTitles().get(AuthUtils.getKey()) != null &&
				contentAsset.getTitles().get(AuthUtils.getKey()).getSummaryLong() != null)
			return contentAsset.getTitles().get(AuthUtils.getKey()).getSummaryLong();

		return contentAsset.getTitle() != null ? contentAsset.getTitle().getTitle() : "";
	}


	public String getPosterUrl() {
		return posterUrl;
	}

	public List<Integer> getSeasonIds() {
		return seasonIds;
	}

	public String extractTitle(ContentAsset contentAsset) {
		if (contentAsset.getTitles() != null &&
				contentAsset.getTitles().get(AuthUtils.getKey()) != null &&
				contentAsset.getTitles().get(AuthUtils.getKey()).getTitle() != null)
			return contentAsset.getTitles().get(AuthUtils.getKey()).getTitle();

		return contentAsset.getTitle() != null ? contentAsset.getTitle().getTitle() : "";
	}

	/**
	 * Unlike the other two methods, the fallback here can return null when the default title
	 * exists but has no brief title.
	 */
	public String extractSubTitle(ContentAsset contentAsset) {
		if (contentAsset.getTitles() != null &&
				contentAsset.getTitles().get(AuthUtils.getKey()) != null &&
				contentAsset.getTitles().get(AuthUtils.getKey()).getTitleBrief() != null)
			return contentAsset.getTitles().get(AuthUtils.getKey()).getTitleBrief();

		return contentAsset.getTitle() != null ? contentAsset.getTitle().getTitleBrief() : "";
	}
}
