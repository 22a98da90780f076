package uk.co.fenlafen.android.signify.webviewactivities;

import android.os.Bundle;
import android.webkit.WebView;

import net.rensabex.smartid.android.R;

import uk.co.fenlafen.android.signify.testability.TestableActivity;

/**
 * Base of the screens that show one page in a WebView; subclasses load the page into mWebView.
 */
public class WebviewActivity extends TestableActivity
{
	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mWebView = findViewById(R.id.web_view);
	}
}
