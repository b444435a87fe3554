/*
 * Connects TermsAndConditionsFragment's title TextView and description WebView to views in the
 * inflated layout; unbind clears both fields.
 */
package com.view.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class TermsAndConditionsFragment_ViewBinding implements Unbinder {
	private TermsAndConditionsFragment target;

	public TermsAndConditionsFragment_ViewBinding(TermsAndConditionsFragment target, View source) {
		this.target = target;

		target.termsTitle = Utils.findRequiredViewAsType(source, R.id.terms_title, "field 'termsTitle'", TextView.class);
		target.termsDescription = Utils.findRequiredViewAsType(source, R.id.terms_description, "field 'termsDescription'", WebView.class);
	}

	@Override
	public void unbind() {
		TermsAndConditionsFragment target = this.target;
		// A repeated unbind throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.termsTitle = null;
		target.termsDescription = null;
	}
}
