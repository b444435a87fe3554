/*
 * Collects login fields through setters only, so a caller fills just the fields its login flow
 * needs.
 */
package com.network.requests;

public class LoginRequest {

    /**
     * There is no constructor argument and no getter; any field never set stays null.
     */
    private String username;
    private String pinCode;

    /**
     * token, country, language, email and macAddress are independent of username and pinCode; the
     * class enforces no combination of them.
     */
    private String token;
    private String country;
    private String language;
    private String email;
    private String macAddress;

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
