package uk.co.fenlafen.android.signify;

import android.webkit.WebView;

/**
 * Checks on passphrase text, and a helper for WebView content.
 */
public final class Utilities {
	private static final int MINIMUM_CHARACTERS = 8;

	private Utilities() {
	}

	/**
	 * @return true if any character is outside printable ASCII without space ('!' to '~')
	 */
	public static boolean illegalCharactersPresent(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < '!' || c > '~') {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if the text has at least 8 characters
	 */
	public static boolean minimumCharactersRequired(String text) {
		return minimumCharactersRequired(text, MINIMUM_CHARACTERS);
	}

	/**
	 * @return true if the text has at least the given number of characters
	 */
	public static boolean minimumCharactersRequired(String text, int minimum) {
		return text.length() >= minimum;
	}

	/**
	 * Loads the HTML into the WebView.
	 */
	public static void setWebViewHtml(WebView webView, String html) {
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
