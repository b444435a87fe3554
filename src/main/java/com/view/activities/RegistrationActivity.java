package com.view.activities;

import android.os.Bundle;

import com.rocstar.tv.es.R;
import com.view.fragments.RegistrationFragment;

import base.BaseActivity;

/**
 * Hosts the registration screens in R.id.registration_container, starting with the registration
 * hub. The fragments move on with showFragment and replaceFragment.
 */
public class RegistrationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration);

        addFragment(R.id.registration_container, RegistrationFragment.newInstance(), RegistrationFragment.TAG2, false);
    }
}
