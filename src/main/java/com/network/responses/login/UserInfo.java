/*
 * Describes one user of an account: login, language, status flags and stored preferences.
 */
package com.network.responses.login;

import com.model.UserPreferences;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private int id;
    private String language;
    private String login;
    private boolean enabled;
    private boolean mustChangePassword;
    private boolean pinProtected;
    private UserPreferences userSettings;
    private boolean usePersonalData;
    private boolean cookiesAccepted;

    public int getId() {
        return id;
    }

    /**
     * Falls back to "es" when language is null or empty, so callers never get null. For example,
     * an unset language returns "es", while "en" returns "en".
     */
    public String getLanguage() {
        if(language == null || language.isEmpty()) {
            return "es";
        }
        return language;
    }

    public String getLogin() {
        return login;
    }

    public UserPreferences getUserSettings() {
        return userSettings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isMustChangePassword() {
        return mustChangePassword;
    }

    public boolean isPinProtected() {
        return pinProtected;
    }

    /**
     * Storing null or an empty string here is allowed; getLanguage still reports "es" afterwards.
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
