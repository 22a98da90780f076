package uk.co.fenlafen.android.signify;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;

/**
 * The accounts, kept in SQLite: name, secret, secure flag, secure-policy flag and failed attempts.
 * The secret of a secure account is stored encrypted; once decrypted in this process it is kept
 * in memory only.
 */
public class AccountDb {
	private static final String TAG = "AccountDb";
	private static final String DATABASE_NAME = "accounts";
	private static final String TABLE_NAME = "accounts";
	private static final String ID_COLUMN = "_id";
	private static final String NAME_COLUMN = "name";
	private static final String SECRET_COLUMN = "secret";
	private static final String SECURE_COLUMN = "secure";
	private static final String SECURE_POLICY_COLUMN = "secure_policy";
	private static final String ATTEMPTS_COLUMN = "attempts";
	private static final String WHERE_NAME = NAME_COLUMN + " = ?";
	/**
	 * Joins cipher text, salt and nonce in an encrypted secret; it is not in the Base64 alphabet.
	 */
	private static final String SEPARATOR = ":";

	private final SQLiteDatabase mDatabase;
	/**
	 * Plain secrets of secure accounts unlocked in this process. Filled from a background thread.
	 */
	private final Map<String, String> mDecryptedSecrets = new ConcurrentHashMap<String, String>();

	public AccountDb(Context context) {
		mDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// The _id column keeps the order in which accounts were added.
		mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ ID_COLUMN + " INTEGER PRIMARY KEY, "
				+ NAME_COLUMN + " TEXT NOT NULL UNIQUE, "
				+ SECRET_COLUMN + " TEXT, "
				+ SECURE_COLUMN + " INTEGER NOT NULL DEFAULT 0, "
				+ SECURE_POLICY_COLUMN + " INTEGER NOT NULL DEFAULT 0, "
				+ ATTEMPTS_COLUMN + " INTEGER NOT NULL DEFAULT 0)");
	}

	/**
	 * Adds the account names to result in the order they were added.
	 *
	 * @return the number of names
	 */
	public int getNames(Collection<String> result) {
		Cursor cursor = mDatabase.query(TABLE_NAME, new String[] {NAME_COLUMN}, null, null, null, null, ID_COLUMN);
		try {
			int count = 0;
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
				count++;
			}
			return count;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Adds the account, or replaces the one of that name, with no failed attempts.
	 */
	public void update(String name, String secret, boolean secure, boolean securePolicy) {
		ContentValues values = new ContentValues();
		values.put(NAME_COLUMN, name);
		values.put(SECRET_COLUMN, secret);
		values.put(SECURE_COLUMN, secure ? 1 : 0);
		values.put(SECURE_POLICY_COLUMN, securePolicy ? 1 : 0);
		values.put(ATTEMPTS_COLUMN, 0);
		// Updating in place keeps the account's position in the list.
		if (mDatabase.update(TABLE_NAME, values, WHERE_NAME, new String[] {name}) == 0) {
			mDatabase.insert(TABLE_NAME, null, values);
		}
		mDecryptedSecrets.remove(name);
	}

	/**
	 * @return the plain secret, or null for an unknown account or a secure one not unlocked in
	 *         this process
	 */
	public String getSecret(String name) {
		Cursor cursor = mDatabase.query(TABLE_NAME, new String[] {SECRET_COLUMN, SECURE_COLUMN}, WHERE_NAME,
				new String[] {name}, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			if (cursor.getInt(1) == 0) {
				return cursor.getString(0);
			}
			return mDecryptedSecrets.get(name);
		} finally {
			cursor.close();
		}
	}

	/**
	 * @return true if the secret is stored encrypted
	 */
	public boolean getSecureFlag(String name) {
		return getIntValue(name, SECURE_COLUMN) != 0;
	}

	/**
	 * @return true if a policy requires the secret to be encrypted
	 */
	public boolean getSecurePolicyFlag(String name) {
		return getIntValue(name, SECURE_POLICY_COLUMN) != 0;
	}

	/**
	 * Encrypts the secret with the passphrase.
	 *
	 * @return cipher text, salt and nonce, each Base64, joined by ":"; null on failure
	 */
	public String encryptSecret(String secret, String passphrase) {
		try {
			String cipherText;
			byte[] salt;
			byte[] nonce;
			// Crypto keeps salt and nonce in static fields: read them before anyone else encrypts.
			synchronized (Crypto.class) {
				cipherText = Crypto.encryptWithPassword(secret, passphrase);
				salt = Crypto.getSalt();
				nonce = Crypto.getNonce();
			}
			return cipherText + SEPARATOR + Base64.encodeToString(salt, Base64.NO_WRAP)
					+ SEPARATOR + Base64.encodeToString(nonce, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "Encryption failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Stores a secret from encryptSecret and sets the secure flag. The account is locked again.
	 */
	public void storeEncryptedSecret(String name, String encrypted) {
		ContentValues values = new ContentValues();
		values.put(SECRET_COLUMN, encrypted);
		values.put(SECURE_COLUMN, 1);
		mDatabase.update(TABLE_NAME, values, WHERE_NAME, new String[] {name});
		mDecryptedSecrets.remove(name);
	}

	/**
	 * Unlocks the account: on success getSecret gives the plain secret in this process.
	 *
	 * @return false for a wrong passphrase or any other failure
	 */
	public boolean decryptSecret(String name, String passphrase) {
		String secret = decrypt(name, passphrase);
		if (secret == null) {
			return false;
		}
		mDecryptedSecrets.put(name, secret);
		return true;
	}

	/**
	 * On the right passphrase stores the plain secret and clears the secure flag; the secure-policy
	 * flag stays.
	 *
	 * @return false for a wrong passphrase or any other failure
	 */
	public boolean removeEncryption(String name, String passphrase) {
		String secret = decrypt(name, passphrase);
		if (secret == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(SECRET_COLUMN, secret);
		values.put(SECURE_COLUMN, 0);
		mDatabase.update(TABLE_NAME, values, WHERE_NAME, new String[] {name});
		// The plain secret is now read from the database.
		mDecryptedSecrets.remove(name);
		return true;
	}

	public void delete(String name) {
		mDatabase.delete(TABLE_NAME, WHERE_NAME, new String[] {name});
		mDecryptedSecrets.remove(name);
	}

	/**
	 * @return the failed passphrase attempts, 0 for an unknown account
	 */
	public int getAttempts(String name) {
		return getIntValue(name, ATTEMPTS_COLUMN);
	}

	public void incrementAttempts(String name) {
		mDatabase.execSQL("UPDATE " + TABLE_NAME + " SET " + ATTEMPTS_COLUMN + " = " + ATTEMPTS_COLUMN
				+ " + 1 WHERE " + WHERE_NAME, new Object[] {name});
	}

	public void resetAttempts(String name) {
		ContentValues values = new ContentValues();
		values.put(ATTEMPTS_COLUMN, 0);
		mDatabase.update(TABLE_NAME, values, WHERE_NAME, new String[] {name});
	}

	/**
	 * @return the stored secret decrypted with the passphrase, or null on any failure
	 */
	private String decrypt(String name, String passphrase) {
		try {
			String stored;
			Cursor cursor = mDatabase.query(TABLE_NAME, new String[] {SECRET_COLUMN}, WHERE_NAME,
					new String[] {name}, null, null, null);
			try {
				if (!cursor.moveToFirst()) {
					return null;
				}
				stored = cursor.getString(0);
			} finally {
				cursor.close();
			}

			String[] parts = stored.split(SEPARATOR);
			byte[] salt = Base64.decode(parts[1], Base64.NO_WRAP);
			SecretKey key = Crypto.generatePasswordBasedKey(passphrase.toCharArray(), salt);
			// decryptWithKey sets Crypto's static nonce.
			synchronized (Crypto.class) {
				return Crypto.decryptWithKey(parts[0], parts[2], key);
			}
		} catch (Exception e) {
			// A wrong passphrase fails the tag check with InvalidCipherTextException.
			return null;
		}
	}

	/**
	 * @return the integer column of the account, 0 for an unknown account
	 */
	private int getIntValue(String name, String column) {
		Cursor cursor = mDatabase.query(TABLE_NAME, new String[] {column}, WHERE_NAME, new String[] {name},
				null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
