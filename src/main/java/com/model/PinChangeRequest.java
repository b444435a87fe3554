/*
 * Serializable request holding the old and the new PIN. It is filled either by the two-argument
 * constructor or by the empty constructor followed by the setters.
 */
package com.model;

import java.io.Serializable;

public class PinChangeRequest implements Serializable {
    private String oldPin;
    private String newPin;

    public PinChangeRequest() {
    }

    public PinChangeRequest(String oldPin, String newPin) {
        this.oldPin = oldPin;
        this.newPin = newPin;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    public void setOldPin(String oldPin) {
        this.oldPin = oldPin;
    }
}
