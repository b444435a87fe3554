/*
 * Links AddNewPasswordFragment's fields to views in the inflated layout and clears them again. The
 * constructor looks up each id in source; the findRequired calls fail when an id is absent or has
 * the wrong type, naming the field in the message. unbind nulls every field it assigned and may
 * run only once per binding.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;
import com.obrora.Keyboard;

public class AddNewPasswordFragment_ViewBinding implements Unbinder {
    private AddNewPasswordFragment target;

    public AddNewPasswordFragment_ViewBinding(AddNewPasswordFragment target, View source) {
        this.target = target;

        // loadingView is typed as a plain View, so it needs no cast; every other lookup also
        // checks the view's class.
        target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
        target.oldPasswordTextInput = Utils.findRequiredViewAsType(source, R.id.oldPassword, "field 'oldPasswordTextInput'", EditText.class);
        target.passwordTextInput = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordTextInput'", EditText.class);
        target.repeatPasswordTextInput = Utils.findRequiredViewAsType(source, R.id.repeatePassword, "field 'repeatPasswordTextInput'", EditText.class);
        target.oldPasswordErrorLayout = Utils.findRequiredViewAsType(source, R.id.old_password_error_layout, "field 'oldPasswordErrorLayout'", RelativeLayout.class);
        target.passwordErrorLayout = Utils.findRequiredViewAsType(source, R.id.password_error_layout, "field 'passwordErrorLayout'", RelativeLayout.class);
        target.repeatPasswordErrorLayout = Utils.findRequiredViewAsType(source, R.id.repeat_password_error_layout, "field 'repeatPasswordErrorLayout'", RelativeLayout.class);
        target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
        target.keyboard = Utils.findRequiredViewAsType(source, R.id.kb, "field 'keyboard'", Keyboard.class);
        target.form = Utils.findRequiredViewAsType(source, R.id.email_login_form, "field 'form'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AddNewPasswordFragment target = this.target;
        // Clearing target before nulling the fields makes any second unbind fail here, without
        // touching the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the view tree, so any later access on the fragment side
        // reads null.
        target.loadingView = null;
        target.oldPasswordTextInput = null;
        target.passwordTextInput = null;
        target.repeatPasswordTextInput = null;
        target.oldPasswordErrorLayout = null;
        target.passwordErrorLayout = null;
        target.repeatPasswordErrorLayout = null;
        target.continueButton = null;
        target.keyboard = null;
        target.form = null;
    }
}
