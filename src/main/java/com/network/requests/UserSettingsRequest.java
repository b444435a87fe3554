/*
 * Pairs a language code with a UserPreferences object, storing the passed reference as
 * userSettings.
 */
package com.network.requests;

import com.model.UserPreferences;

import java.io.Serializable;

public class UserSettingsRequest implements Serializable {

    private String language;
    private UserPreferences userSettings;

    public UserSettingsRequest(String language, UserPreferences settings) {
        this.language = language;
        this.userSettings = settings;
    }

}
