/*
 * Describes this device as type STB, with the UUID read from AppConfig when each instance is
 * created.
 */
package com.network.requests;

import app.player.support.AppConfig;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    String type = "STB";
    String uuid= AppConfig.getDeviceUuid();

}
