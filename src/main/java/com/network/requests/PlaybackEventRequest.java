/*
 * Reports one playback event for a video: its kind, video id, position and video type, stamped
 * with this device's UUID.
 */
package com.network.requests;

import app.player.support.AppConfig;

import java.io.Serializable;

public class PlaybackEventRequest implements Serializable {

    private PlaybackEventType eventType;
    private int videoId;
    private int position;
    private String deviceUuid;
    private VideoType videoType;


    public enum PlaybackEventType {
        PLAYING,
        STOP,
        RESUME,
        START,
    }

    public enum VideoType {
        VOD,
        CHANNEL,
        CATCHUP,
    }

    /**
     * deviceUuid is read from AppConfig at construction rather than passed in; a null videoType
     * falls back to VOD, so the field is never null after this constructor.
     */
    public PlaybackEventRequest(PlaybackEventType eventType, int videoId, int position, VideoType videoType) {
        this.eventType = eventType;
        this.position = position;
        this.videoId = videoId;
        this.deviceUuid = AppConfig.getDeviceUuid();
        this.videoType = videoType;
        if(this.videoType == null) this.videoType = VideoType.VOD;
    }

}
