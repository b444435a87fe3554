/*
 * Models the login result: account status, tenant, users, subscriptions, contact and per-device
 * inactivity limits.
 */
package com.network.responses.login;

import java.io.Serializable;
import java.util.List;

public class LoginResponse implements Serializable {

    String id;
    boolean enabled;
    boolean pinProtected;
    String status;
    TenantInfo tenant;
    List<UserInfo> users;
    List<SubscriptionResponse> subscriptions;
    ContactDetails contact;
    List<InactivityLimit> inactivityLimits;


    public ContactDetails getContact() {
        return contact;
    }

    public List<InactivityLimit> getInactivityLimits() { return inactivityLimits; }

    public String getStatus() {
        return status;
    }


    public TenantInfo getTenant() {
        return tenant;
    }

    /**
     * Scans inactivityLimits in order and parses the duration of the first entry whose deviceType
     * equals "STB"; a null list, an empty list or no match gives 0. For example, [MOBILE "600",
     * STB "300"] returns 300.
     */
    public long getStbInactivityLimit() {
        // The null test runs before size(), so a missing list yields 0 instead of a
        // NullPointerException.
        boolean hasInactivityLimit = getInactivityLimits() != null && getInactivityLimits().size() > 0;
        if(hasInactivityLimit) {
            for (InactivityLimit limit : getInactivityLimits()) {
                if(limit.getDeviceType().equals(InactivityLimit.DeviceType.STB.name())) {
                    // A non-numeric duration makes Long.parseLong throw NumberFormatException.
                    return Long.parseLong(limit.getDuration());
                }
            }
        }
        return 0;
    }

    public List<UserInfo> getUsers() {
        return users;
    }
}
