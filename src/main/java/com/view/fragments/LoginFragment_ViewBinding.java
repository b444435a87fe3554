/*
 * Binds LoginFragment's twelve annotated view fields to the views of its inflated layout and
 * clears them when the view is torn down. Every lookup is required, so the constructor fails if
 * any id is missing or its view has a different type. unbind drops the fragment reference and
 * nulls all twelve fields.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;
import com.obrora.Keyboard;

import butterknife.internal.Utils;

public class LoginFragment_ViewBinding implements Unbinder {

    private LoginFragment target;

    /**
     * Called from ButterKnife.bind in onCreateView before the auto-login check. This means
     * setupListeners, and later the operator and keyboard setup, find these fields already
     * assigned.
     */
    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        target.emailErrorLayout = Utils.findRequiredViewAsType(source, R.id.email_error_layout,
                "field 'emailErrorLayout'", RelativeLayout.class);
        target.emailTextInput = Utils.findRequiredViewAsType(source, R.id.email,
                "field 'emailTextInput'", EditText.class);
        target.passwordErrorLayout = Utils.findRequiredViewAsType(source, R.id.password_error_layout,
                "field 'passwordErrorLayout'", RelativeLayout.class);
        target.passwordTextInput = Utils.findRequiredViewAsType(source, R.id.password,
                "field 'passwordTextInput'", EditText.class);
        target.txtForgotPassword = Utils.findRequiredViewAsType(source, R.id.txt_forgot_password,
                "field 'txtForgotPassword'", TextView.class);
        target.txtCreateAccount = Utils.findRequiredViewAsType(source, R.id.txt_create_account,
                "field 'txtCreateAccount'", TextView.class);

        // loginFormScrollView and progressBar are the views that the login observers show and
        // hide.
        target.loginFormScrollView = Utils.findRequiredViewAsType(source, R.id.login_form,
                "field 'loginFormScrollView'", ScrollView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.login_progress,
                "field 'progressBar'", ProgressBar.class);
        target.operatorsSpinner = Utils.findRequiredViewAsType(source, R.id.operatorsSpinner,
                "field 'operatorsSpinner'", Spinner.class);
        target.layoutOperators = Utils.findRequiredViewAsType(source, R.id.layoutOperators,
                "field 'layoutOperators'", LinearLayout.class);
        target.keyboard = Utils.findRequiredViewAsType(source, R.id.kb,
                "field 'keyboard'", Keyboard.class);
        target.loginFormLayout = Utils.findRequiredViewAsType(source, R.id.login_form_layout,
                "field 'loginFormLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        // Nulling target first means a second unbind throws instead of clearing an already cleared
        // fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailErrorLayout = null;
        target.emailTextInput = null;
        target.passwordErrorLayout = null;
        target.passwordTextInput = null;
        target.txtForgotPassword = null;
        target.txtCreateAccount = null;
        target.loginFormScrollView = null;
        target.progressBar = null;
        target.operatorsSpinner = null;
        target.layoutOperators = null;
        target.keyboard = null;

        target.loginFormLayout = null;
    }
}
