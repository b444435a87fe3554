/*
 * Serializable playback and download settings. Only the audio and subtitle languages have
 * accessors here; the Wi-Fi and mobile-data flags and the two quality strings have none, so they
 * keep whatever value they hold.
 */
package com.model;

import java.io.Serializable;

public class MediaPreferences implements Serializable {
    private String audioLanguage;
    private boolean downloadOnWifiOnly;
    private String downloadQuality;
    private boolean notifyWhenUsingMobileData;
    private String streamingQuality;
    private String subtitlesLanguage;
    private boolean wifiOnly;

    public String getAudioLanguage() {
        return this.audioLanguage;
    }

    public void setAudioLanguage(String audioLanguage) {
        this.audioLanguage = audioLanguage;
    }

    public String getSubtitlesLanguage() {
        return this.subtitlesLanguage;
    }

    public void setSubtitlesLanguage(String subtitlesLanguage) {
        this.subtitlesLanguage = subtitlesLanguage;
    }
}
