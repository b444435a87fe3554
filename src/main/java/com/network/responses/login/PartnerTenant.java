/*
 * Maps a partner name to a tenant id; tenantId reads 0 if absent.
 */
package com.network.responses.login;

import java.io.Serializable;

public class PartnerTenant implements Serializable {

    private String partnerName;
    private int tenantId;

    public String getPartnerName() {
        return partnerName;
    }

    public int getTenantId() {
        return tenantId;
    }
}
