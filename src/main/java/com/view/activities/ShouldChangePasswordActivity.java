/*
 * Shows the screen for choosing a new password. It inflates its layout and adds a new
 * AddNewPasswordFragment, tagged "AddNewPasswordFragment", into the container.
 */
package com.view.activities;

import android.os.Bundle;

import com.rocstar.tv.es.R;
import com.view.fragments.AddNewPasswordFragment;

import base.BaseActivity;

public class ShouldChangePasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_should_change_password);

        addFragment(R.id.container, AddNewPasswordFragment.newInstance(), "AddNewPasswordFragment", false);

    }
}
