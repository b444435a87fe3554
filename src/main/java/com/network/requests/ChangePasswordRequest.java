/*
 * Holds an old and a new password for a password change; the one-argument constructor leaves
 * oldPassword null.
 */
package com.network.requests;

import java.io.Serializable;

public class ChangePasswordRequest  implements Serializable {

    private String oldPassword;
    private String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public ChangePasswordRequest(String newPassword) {
        this.newPassword = newPassword;
    }
}
