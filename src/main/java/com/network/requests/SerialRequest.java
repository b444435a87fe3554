/*
 * Wraps one device serial number, set in the constructor and never read back here.
 */
package com.network.requests;

public class SerialRequest {

    private String serialNumber;

    public SerialRequest(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
