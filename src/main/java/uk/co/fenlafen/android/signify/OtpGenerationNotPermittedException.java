package uk.co.fenlafen.android.signify;

// This exception is thrown when generating OTPs is not currently permitted
public class OtpGenerationNotPermittedException extends OtpSourceException {

	/**
	 * Carries only a message, which is passed unchanged to OtpSourceException.
	 */
	public OtpGenerationNotPermittedException(final String message) {
		super(message);
	}
}
