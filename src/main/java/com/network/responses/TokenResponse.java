/*
 * Wraps a single token string, handed back unchanged.
 */
package com.network.responses;

import java.io.Serializable;

public class TokenResponse implements Serializable {

    String token;

    public String getToken() {
        return token;
    }

}
