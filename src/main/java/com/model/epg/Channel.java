/*
 * Serializable channel record whose id is its only exposed field.
 */
package com.model.epg;

import java.io.Serializable;
import java.util.Map;

public class Channel implements Serializable {

	private int id;
	private Map<String, String> contentUrls;
	private String detailsUrl;

	public int getId() {
		return id;
	}


}
