/*
 * Changes the passphrase that protects the first stored account's secret. onCreate binds the three
 * fields and picks the user. The menu handler validates the input on the UI thread and, only if it
 * passes, starts ResetPassphraseTask. In the background, resetPassphrase decrypts the secret with
 * the current passphrase, re-encrypts it with the new one and stores the new cipher. onPostExecute
 * then opens AuthenticatorActivity or shows a toast.
 */
package uk.co.fenlafen.android.signify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import net.rensabex.smartid.android.R;

import uk.co.fenlafen.android.signify.testability.DependencyInjector;

public class ResetPassphraseActivity extends Activity {
	private EditText mCurrentPassphrase;
	private EditText mNewPassphrase;
	private EditText mPassphraseMatch;
	private AccountDb mAccountDb;
	private String user;
	private static final String ERROR_MESSAGE = "Incorrect Passphrase has been supplied";
	private static final String LOCAL_TAG = "ResetPassphraseActivity";
	
	/*
     * onCreate initialises the display and selects the user.
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_passphrase);
		mCurrentPassphrase = findViewById(R.id.current_password);
		mNewPassphrase = findViewById(R.id.new_password);
		mPassphraseMatch = findViewById(R.id.new_password_match);
		mAccountDb = DependencyInjector.getAccountDb();
		
		// If getNames adds no names, the get(0) below throws IndexOutOfBoundsException.
		ArrayList<String> usernames = new ArrayList<String>();
		mAccountDb.getNames(usernames);
		
		// Set user as the first username we find in the list.
		user = usernames.get(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reset_passphrase_menu, menu);
		return true;
	}
	
	/*
	 * Handle action bar item clicks
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			case R.id.button_reset_passphrase:
				if (validatePassword(true) == true) {
					ResetPassphraseTask resetPassphraseTask = new ResetPassphraseTask();
					resetPassphraseTask.execute();
				}	
				break;
			default:
				retVal = super.onMenuItemSelected(featureId, item);
				break;
		}
		return retVal;
	}
			
	private boolean validatePassword(boolean error) {
		boolean retVal = false;
		String currentPassphrase = mCurrentPassphrase.getText().toString();
		String newPassphrase = mNewPassphrase.getText().toString();
		String passphrase_match = mPassphraseMatch.getText().toString();
		
		// Six checks run in order and stop at the first failure: current length, current
		// characters, new length, new characters, confirmation match, and finally that the new
		// passphrase differs from the current one. For example, if a new "abcd1234" passes the
		// length and character checks but the confirmation is "abcd1235", the match check fails
		// and only the confirmation field gets an error.
		if (!Utilities.minimumCharactersRequired(currentPassphrase)) {			
			mCurrentPassphrase.setError((error) ? getString(R.string.enter_key_too_short) : null);
			retVal = false;
		} else if (Utilities.illegalCharactersPresent(currentPassphrase)) {
			mCurrentPassphrase.setError((error) ? getString(R.string.enter_key_illegal_char) : null);
			retVal = false;
		} else if (!Utilities.minimumCharactersRequired(newPassphrase)) {
			mNewPassphrase.setError((error) ? getString(R.string.enter_key_too_short) : null);
			retVal = false;
		} else if (Utilities.illegalCharactersPresent(newPassphrase)) {
			mNewPassphrase.setError((error) ? getString(R.string.enter_key_illegal_char) : null);
			retVal = false;
		} else if (!newPassphrase.equals(passphrase_match)) {			
			mPassphraseMatch.setError((error) ? getString(R.string.enter_keys_fail_match) : null);
			retVal = false;
		} else if (newPassphrase.equals(currentPassphrase)) {			
			mNewPassphrase.setError((error) ? getString(R.string.password_match_error) : null);
			retVal = false;
		} else {			
			// Success sets no error, and none of the three fields has its error cleared here.
			retVal = true;
		}

		return retVal;
	}
	
	private Boolean resetPassphrase() {
		//First, unlock the secret; the stored cipher stays until the new one replaces it.
		boolean retVal;
		// Decryption must succeed before anything is re-encrypted. The secret re-encrypted is
		// whatever getSecret returns once unlocked.
		retVal = mAccountDb.decryptSecret(this.user, mCurrentPassphrase.getText().toString());
		
		//Now resave with the new passphrase.
		if (retVal) {
			// getSecret is read only after decryptSecret returned true, so it yields the unlocked
			// secret that encryptSecret turns into the new cipher string.
			String cipher = mAccountDb.encryptSecret(mAccountDb.getSecret(user), mNewPassphrase.getText().toString());
			// If encryption returns null, the old cipher stays stored and the caller shows the
			// incorrect-passphrase toast.
			if (cipher != null) {
				mAccountDb.storeEncryptedSecret(user, cipher);
				retVal = true;
			} else {
				retVal = false;
			}
		}
		
		// False covers both a failed decryption and a null cipher, so the caller cannot tell which
		// step failed.
		return retVal;	
	}
	
	private class ResetPassphraseTask extends AsyncTask<Object, Void, Boolean> {
		private ProgressDialog pleaseWaitDialog;
		@Override
		protected void onPreExecute() {
			pleaseWaitDialog = new ProgressDialog(ResetPassphraseActivity.this);
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setMessage("Changing Passphrase...");
			pleaseWaitDialog.show();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// Both the decryption and the re-encryption run here, off the main thread, behind the
			// progress dialog.
			return resetPassphrase();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pleaseWaitDialog.dismiss();
			super.onPostExecute(result);
			if (result) {
				// On success AuthenticatorActivity opens with CLEAR_TOP; this activity is not
				// finished here.
				Intent i = new Intent(getApplicationContext(), AuthenticatorActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				Toast.makeText(ResetPassphraseActivity.this, ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
			}
		}		
	}	
	
}
