/*
 * Identifies a tenant by id and company; country is held without a getter.
 */
package com.network.responses.login;

import java.io.Serializable;

public class TenantInfo implements Serializable {

    int id;
    String company;
    String country;

    public String getCompany() { return company; }

    public int getId() {
        return id;
    }
}
