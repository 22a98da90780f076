package uk.co.fenlafen.android.signify.testability;

import android.content.Context;

import uk.co.fenlafen.android.signify.AccountDb;
import uk.co.fenlafen.android.signify.OtpProvider;
import uk.co.fenlafen.android.signify.OtpSource;
import uk.co.fenlafen.android.signify.TotpClock;

/**
 * Holds the objects the screens share. The Application calls configure with the application
 * context before any screen is created; tests may set a StartActivityListener.
 */
public final class DependencyInjector {
	private static AccountDb sAccountDb;
	private static OtpSource sOtpSource;
	private static StartActivityListener sStartActivityListener;

	private DependencyInjector() {
	}

	/**
	 * Builds a new account store and code source on the given context.
	 */
	public static synchronized void configure(Context context) {
		sAccountDb = new AccountDb(context);
		sOtpSource = new OtpProvider(sAccountDb, new TotpClock());
	}

	public static synchronized AccountDb getAccountDb() {
		return sAccountDb;
	}

	public static synchronized OtpSource getOtpSource() {
		return sOtpSource;
	}

	public static synchronized StartActivityListener getStartActivityListener() {
		return sStartActivityListener;
	}

	/**
	 * @param listener the listener told of each activity start, or null for none
	 */
	public static synchronized void setStartActivityListener(StartActivityListener listener) {
		sStartActivityListener = listener;
	}
}
