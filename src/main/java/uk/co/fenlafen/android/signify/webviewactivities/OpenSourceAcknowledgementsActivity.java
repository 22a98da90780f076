/*
 * Shows the open source acknowledgements by loading the URL from the opensource_page_url string
 * resource into the inherited web view.
 */
package uk.co.fenlafen.android.signify.webviewactivities;

import android.os.Bundle;

import net.rensabex.smartid.android.R;

public class OpenSourceAcknowledgementsActivity extends WebviewActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mWebView.loadUrl(getString(R.string.opensource_page_url));
	}
}
