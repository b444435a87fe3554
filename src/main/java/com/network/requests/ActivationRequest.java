/*
 * Carries one activation code, set once in the constructor, with no getter.
 */
package com.network.requests;

public class ActivationRequest {

    private String activationCode;

    public ActivationRequest(String activationCode) {
        this.activationCode = activationCode;
    }
}
