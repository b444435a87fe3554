/*
 * Serializable skip marker: a start second, which is read-only here, and a disabled flag that
 * callers can set.
 */
package com.model;

import java.io.Serializable;

public class SkipRange implements Serializable {
    private boolean disabled;
    private int secondStart;

    public int getSecondStart() {
        return this.secondStart;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
