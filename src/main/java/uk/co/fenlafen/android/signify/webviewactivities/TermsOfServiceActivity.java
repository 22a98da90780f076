/*
 * Shows the terms of service by loading the URL from the terms_page_url string resource into the
 * inherited web view.
 */
package uk.co.fenlafen.android.signify.webviewactivities;

import android.os.Bundle;

import net.rensabex.smartid.android.R;

public class TermsOfServiceActivity extends WebviewActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mWebView.loadUrl(getString(R.string.terms_page_url));
	}
}
