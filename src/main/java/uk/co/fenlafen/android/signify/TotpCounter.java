package uk.co.fenlafen.android.signify;

/**
 * Turns a time into the number of whole time steps since the epoch (RFC 6238).
 */
public class TotpCounter {
	private final long mTimeStep;

	/**
	 * @param timeStepSeconds the length of one step in seconds
	 */
	public TotpCounter(long timeStepSeconds) {
		mTimeStep = timeStepSeconds;
	}

	/**
	 * @return the length of one step in seconds
	 */
	public long getTimeStep() {
		return mTimeStep;
	}

	/**
	 * @param timeSeconds a time in seconds since the epoch, not negative
	 * @return the counter value at that time
	 */
	public long getValueAtTime(long timeSeconds) {
		return timeSeconds / mTimeStep;
	}
}
