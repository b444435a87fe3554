/*
 * Binds SendCodeFragment's four @BindView fields to views found by id in the inflated layout and
 * clears them again. ButterKnife.bind in the fragment creates it and returns it as the Unbinder.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class SendCodeFragment_ViewBinding implements Unbinder {
	private SendCodeFragment target;

	public SendCodeFragment_ViewBinding(SendCodeFragment target, View source) {
		this.target = target;

		// Required lookups fail when the id is absent from the layout, so fragment_send_code must
		// contain all four views.
		target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
		target.sendCodeFieldsLayout = Utils.findRequiredViewAsType(source, R.id.send_code_layout, "field 'sendCodeFieldsLayout'", LinearLayout.class);
		target.resendCodeTextButton = Utils.findRequiredViewAsType(source, R.id.txt_resend_code, "field 'resendCodeTextButton'", TextView.class);
		target.smsPartnerLogoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'smsPartnerLogoImage'", ImageView.class);
	}

	@Override
	public void unbind() {
		SendCodeFragment target = this.target;
		// Clearing target first makes a second unbind throw instead of running again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.loadingView = null;
		target.sendCodeFieldsLayout = null;
		target.resendCodeTextButton = null;
		target.smsPartnerLogoImage = null;
	}
}
