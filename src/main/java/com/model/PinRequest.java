/*
 * Serializable request holding a single PIN, set through its only setter.
 */
package com.model;

import java.io.Serializable;

public class PinRequest implements Serializable {
    private String pin;
    public void setPin(String pin) {
        this.pin = pin;
    }
}
