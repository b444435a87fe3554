/*
 * Serializable bookmark that exposes a stored playback position in seconds through one getter.
 */
package com.model;

import java.io.Serializable;

public class Bookmark implements Serializable {

    private int seconds;

    public Bookmark() {
    }

    public int getSeconds() {
        return seconds;
    }
}
