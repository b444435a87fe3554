/*
 * Wraps one device identifier, fixed at construction and exposed through no getter.
 */
package com.network.requests;

public class DeviceRequest {

    private String deviceId;

    public DeviceRequest(String deviceId) {
        this.deviceId = deviceId;
    }
}
