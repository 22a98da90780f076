package uk.co.fenlafen.android.signify;

/**
 * Reports that a code or a challenge response could not be produced.
 */
public class OtpSourceException extends Exception {

	public OtpSourceException(final String message) {
		super(message);
	}
}
