/*
 * Holds a subscriber's msisdn, partner name and country; only msisdn is readable.
 */
package com.network.responses;

import java.io.Serializable;

public class SubscriberResponse implements Serializable {

    private String msisdn;
    private String partnerName;
    private String country;

    public String getMsisdn() {
        return msisdn;
    }

}
