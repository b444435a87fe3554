/*
 * Serializable schedule entry with an id, its channel, start and end times kept as unparsed text,
 * and a details URL; all are read-only here.
 */
package com.model.epg;

import java.io.Serializable;

public class EpgProgram implements Serializable {
	private int id;
	private Channel channel;
	private String startTime;
	private String endTime;
	private String detailsUrl;


	public Channel getChannel() {
		return channel;
	}

	public String getDetailsUrl() {
		return detailsUrl;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}

	public String getStartTime() {
		return startTime;
	}


}
