package uk.co.fenlafen.android.signify;

/**
 * The clock that time-based codes are computed from.
 */
public class TotpClock {

	/**
	 * @return the system time in milliseconds
	 */
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
