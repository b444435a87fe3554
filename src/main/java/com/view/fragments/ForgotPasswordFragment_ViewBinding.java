/*
 * Binds ForgotPasswordFragment's annotated view fields to the views of its inflated layout and
 * releases them again. The constructor looks up each id in the source view and assigns the typed
 * result directly into the fragment's package-private fields. unbind nulls the same eight fields
 * and drops the fragment reference.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {

    private ForgotPasswordFragment target;

    /**
     * Runs inside ButterKnife.bind from onCreateView, so the fields are assigned before
     * setClickListeners touches the buttons.
     */
    public ForgotPasswordFragment_ViewBinding(ForgotPasswordFragment target, View source) {
        this.target = target;

        // The two tab buttons use the optional lookup, which leaves the field null when the id is
        // absent. The required lookups below throw instead.
        target.forgotEmailButton = Utils.findOptionalViewAsType(source, R.id.forgot_email_button,
                "field 'forgotEmailButton'", Button.class);
        target.forgotPhoneButton = Utils.findOptionalViewAsType(source, R.id.forgot_msisdn_button,
                "field 'forgotPhoneButton'", Button.class);
        target.btnSend = Utils.findRequiredViewAsType(source, R.id.send_button,
                "field 'btnSend'", Button.class);
        target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.emailTextInputLayout,
                "field 'emailTextInputLayout'", TextInputLayout.class);
        target.phoneTextInputLayout = Utils.findRequiredViewAsType(source, R.id.phoneTextInputLayout,
                "field 'phoneTextInputLayout'", TextInputLayout.class);
        target.emailTextInput = Utils.findRequiredViewAsType(source, R.id.email,
                "field 'emailTextInput'", TextInputEditText.class);
        target.phoneTextInput = Utils.findRequiredViewAsType(source, R.id.phone,
                "field 'phoneTextInput'", TextInputEditText.class);
        target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout,
                "field 'errorLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ForgotPasswordFragment target = this.target;
        // Clearing target before nulling the fields makes a second unbind call throw rather than
        // repeat silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.forgotEmailButton = null;
        target.forgotPhoneButton = null;
        target.btnSend = null;
        target.emailTextInputLayout = null;
        target.phoneTextInputLayout = null;
        target.emailTextInput = null;
        target.phoneTextInput = null;
        target.errorLayout = null;
    }
}
