package uk.co.fenlafen.android.signify;

import java.util.Collection;

/**
 * Supplies account names, one-time codes and challenge responses. Failures in producing codes or
 * responses are reported as OtpSourceException.
 */
public interface OtpSource {
    /**
     * Adds to 'result' all of the currently known account names.
     */
    public int enumerateAccounts(Collection<String> result);

    /**
     * Gets the next code for the specified account.
     */
    public String getNextCode(String accountName) throws OtpSourceException;

    /**
     * Gets the TotpClock.
     */
    public TotpClock getTotpClock();

    /**
     * Gets the TotpCounter.
     */
    public TotpCounter getTotpCounter();

	/**
	 * Generates a response to the challenge for the specified account.
	 */    
	public String respondToChallenge(String accountName, String challenge) throws OtpSourceException;		
}
