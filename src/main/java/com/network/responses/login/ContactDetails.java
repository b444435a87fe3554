/*
 * Holds a contact's name and age; the first and last name have getters, and age has none.
 */
package com.network.responses.login;

import java.io.Serializable;

public class ContactDetails implements Serializable {

    int age;
    String firstName;
    String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
