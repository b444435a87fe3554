/*
 * Wraps a single PIN string, fixed at construction, with no getter.
 */
package com.network.requests;

public class PinRequest {

    private String pin;

    public PinRequest(String pin) {
        this.pin = pin;
    }
}
