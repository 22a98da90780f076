/*
 * Shows the privacy policy by loading the URL from the privacy_page_url string resource into the
 * inherited web view.
 */
package uk.co.fenlafen.android.signify.webviewactivities;

import android.os.Bundle;

import net.rensabex.smartid.android.R;

public class PrivacyPolicyActivity extends WebviewActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mWebView.loadUrl(getString(R.string.privacy_page_url));
	}
}
