/*
 * Returns a landing URL and a jToken; terminationUrl is held but has no getter.
 */
package com.network.responses;

import java.io.Serializable;

public class RedirectResponse implements Serializable {

    private String landingUrl;
    private String jToken;
    private String terminationUrl;

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getJToken() {
        return jToken;
    }
}
