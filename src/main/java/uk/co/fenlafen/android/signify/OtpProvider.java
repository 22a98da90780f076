package uk.co.fenlafen.android.signify;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time codes (RFC 6238): HMAC-SHA1 over a 30-second counter, 6 digits, from the
 * Base32 secrets (RFC 4648) in the AccountDb.
 */
public class OtpProvider implements OtpSource {
	private static final int PIN_LENGTH = 6;
	private static final int PIN_MODULO = 1000000;
	private static final long TIME_STEP_SECONDS = 30;
	private static final String HMAC_ALGORITHM = "HmacSHA1";

	private final AccountDb mAccountDb;
	private final TotpClock mTotpClock;
	private final TotpCounter mTotpCounter;

	public OtpProvider(AccountDb accountDb, TotpClock totpClock) {
		mAccountDb = accountDb;
		mTotpClock = totpClock;
		mTotpCounter = new TotpCounter(TIME_STEP_SECONDS);
	}

	@Override
	public int enumerateAccounts(Collection<String> result) {
		return mAccountDb.getNames(result);
	}

	@Override
	public String getNextCode(String accountName) throws OtpSourceException {
		String secret = getSecret(accountName);
		long counter = mTotpCounter.getValueAtTime(mTotpClock.currentTimeMillis() / 1000);
		// The counter is hashed as 8 bytes, big-endian.
		return computePin(secret, ByteBuffer.allocate(8).putLong(counter).array());
	}

	@Override
	public String respondToChallenge(String accountName, String challenge) throws OtpSourceException {
		String secret = getSecret(accountName);
		return computePin(secret, challenge.getBytes(Charset.forName("UTF-8")));
	}

	@Override
	public TotpClock getTotpClock() {
		return mTotpClock;
	}

	@Override
	public TotpCounter getTotpCounter() {
		return mTotpCounter;
	}

	/**
	 * @return the plain secret of the account
	 * @throws OtpGenerationNotPermittedException if the account is locked
	 * @throws OtpSourceException if there is no such account
	 */
	private String getSecret(String accountName) throws OtpSourceException {
		String secret = mAccountDb.getSecret(accountName);
		if (secret == null) {
			if (mAccountDb.getSecureFlag(accountName)) {
				throw new OtpGenerationNotPermittedException("Account is locked: " + accountName);
			}
			throw new OtpSourceException("No account: " + accountName);
		}
		return secret;
	}

	/**
	 * HMAC-SHA1 of the message keyed with the decoded secret, dynamically truncated (RFC 4226)
	 * to a zero-padded 6-digit string.
	 */
	private static String computePin(String secret, byte[] message) throws OtpSourceException {
		byte[] hash;
		try {
			Mac mac = Mac.getInstance(HMAC_ALGORITHM);
			mac.init(new SecretKeySpec(decodeBase32(secret), HMAC_ALGORITHM));
			hash = mac.doFinal(message);
		} catch (GeneralSecurityException e) {
			throw new OtpSourceException("Cannot compute code: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			// A secret that is not Base32, or empty.
			throw new OtpSourceException("Bad secret: " + e.getMessage());
		}

		int offset = hash[hash.length - 1] & 0xf;
		int truncated = ((hash[offset] & 0x7f) << 24)
				| ((hash[offset + 1] & 0xff) << 16)
				| ((hash[offset + 2] & 0xff) << 8)
				| (hash[offset + 3] & 0xff);

		StringBuilder pin = new StringBuilder(Integer.toString(truncated % PIN_MODULO));
		while (pin.length() < PIN_LENGTH) {
			pin.insert(0, '0');
		}
		return pin.toString();
	}

	/**
	 * Decodes Base32 (RFC 4648) in either case, with optional '=' padding at the end.
	 *
	 * @throws IllegalArgumentException on any character outside A-Z, 2-7
	 */
	static byte[] decodeBase32(String encoded) throws IllegalArgumentException {
		String text = encoded.toUpperCase(Locale.US);
		int end = text.length();
		while (end > 0 && text.charAt(end - 1) == '=') {
			end--;
		}

		// Every 5 bits make one character; leftover bits at the end are dropped.
		byte[] result = new byte[end * 5 / 8];
		int buffer = 0;
		int bitsLeft = 0;
		int next = 0;
		for (int i = 0; i < end; i++) {
			char c = text.charAt(i);
			int value;
			if (c >= 'A' && c <= 'Z') {
				value = c - 'A';
			} else if (c >= '2' && c <= '7') {
				value = c - '2' + 26;
			} else {
				throw new IllegalArgumentException("Illegal Base32 character: " + c);
			}
			buffer = (buffer << 5) | value;
			bitsLeft += 5;
			if (bitsLeft >= 8) {
				bitsLeft -= 8;
				result[next++] = (byte) (buffer >> bitsLeft);
				buffer &= (1 << bitsLeft) - 1;
			}
		}
		return result;
	}
}
