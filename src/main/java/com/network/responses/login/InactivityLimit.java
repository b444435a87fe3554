/*
 * Pairs a device type with a duration, both strings; DeviceType names are what LoginResponse
 * compares deviceType against.
 */
package com.network.responses.login;

import java.io.Serializable;

public class InactivityLimit implements Serializable {

    String deviceType;
    String duration;

    public String getDeviceType() {
        return deviceType;
    }

    public String getDuration() {
        return duration;
    }

    public static enum DeviceType {
        STB,
        MOBILE
    }
}
