/*
 * Identifies a subscriber for a partner login by msisdn, partner name and country.
 */
package com.network.requests;

import android.content.Context;

import com.rocstar.tv.es.R;

import java.io.Serializable;

public class PartnerLoginRequest implements Serializable {

    private String msisdn;
    private String partnerName;
    private String country;


    public PartnerLoginRequest(String msisdn, String partnerName, String country) {
        this.msisdn = msisdn;
        this.partnerName = partnerName;
        this.country = country;
    }

    /**
     * Builds msisdn by prefixing the mobile_phone_code string resource to the given number;
     * partnerName and country stay null.
     */
    public PartnerLoginRequest(String msisdn, Context context) {
        this.msisdn = context.getResources().getString(R.string.mobile_phone_code)+msisdn;
    }
}
