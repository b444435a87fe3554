/*
 * Serializable holder exposing one app link build identifier string.
 */
package com.model;

import java.io.Serializable;

public class AppLinks implements Serializable {
    private String atv_buildId;

    public String getAtvBuildId() {
        return atv_buildId;
    }
}
