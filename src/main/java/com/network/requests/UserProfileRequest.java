/*
 * Gathers editable profile fields through setters; every field starts null except contact, which
 * the constructor creates.
 */
package com.network.requests;

import com.network.responses.login.ContactDetails;

public class UserProfileRequest {

    private String firstName;
    private String lastName;
    private String address;
    private String city;
    private String postalCode;
    private String region;
    private String phone;
    private String email;
    /**
     * contact has no setter, so it stays the ContactDetails instance made in the constructor.
     */
    private ContactDetails contact;

    /**
     * Creating contact here keeps it non-null even when the caller sets no other field.
     */
    public UserProfileRequest() {
        contact = new ContactDetails();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
