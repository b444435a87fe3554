/*
 * Serializable set of five notification opt-in flags, all false by default, with no accessors.
 */
package com.model;

import java.io.Serializable;

public class NotificationPreferences implements Serializable {
    private boolean allowNotification;
    private boolean specialOffers;
    private boolean newAppFeatures;
    private boolean recommendedForYou;
    private boolean yourLibrary;
}
