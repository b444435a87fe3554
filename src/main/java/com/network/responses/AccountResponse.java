/*
 * Models an account record with tenant, users, subscriptions and contact details. Only status and
 * the subscription list have getters; the remaining fields have no accessor in this class.
 */
package com.network.responses;

import com.network.responses.login.ContactDetails;
import com.network.responses.login.SubscriptionResponse;
import com.network.responses.login.TenantInfo;
import com.network.responses.login.UserInfo;

import java.io.Serializable;
import java.util.List;

public class AccountResponse implements Serializable {

    private int id;
    private String accountType;
    private String status;
    private String customerRef;
    private boolean pinProtected;
    private boolean enabled;
    private TenantInfo tenant;
    private List<UserInfo> users;
    private List<SubscriptionResponse> subscriptions;
    private ContactDetails contact;

    public String getStatus() {
        return status;
    }

    /**
     * Returns the list as stored, which is null if it was never filled.
     */
    public List<SubscriptionResponse> getSubscriptions() { return subscriptions; }

}
