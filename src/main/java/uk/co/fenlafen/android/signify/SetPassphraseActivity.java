package uk.co.fenlafen.android.signify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.rensabex.smartid.android.R;

import uk.co.fenlafen.android.signify.testability.DependencyInjector;

/*
 * Allows the end user to encrypt their secret with a passphrase
 */
public class SetPassphraseActivity extends Activity {
	private EditText mPassphrase;
	private EditText mPassphraseMatch;
	private TextView mPassphraseTextView;
	private AccountDb mAccountDb;
	private String user;
	private String secret;
	private String mSecretChangedUri;	//URI for updated host secret.
	private String mUriOriginal;		//URI passed in via intent. QR text put into this object.
	private static final String LOCAL_TAG = "SetPassphraseActivity";
	
	/*
     * onCreate initialises the display and loads the secret to encrypt,
     * either from the intent or from the database.
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This screen has two modes. When started for a result it encrypts a scanned secret and
		// returns a URI; otherwise it encrypts the first stored account's secret.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_passphrase);
		
		mAccountDb = DependencyInjector.getAccountDb();
		mPassphrase = findViewById(R.id.password_text);
		mPassphraseMatch = findViewById(R.id.password_text_match);
		
		Intent i;

		/*If we are using this method to encrypt a QR code,
		 * the method should be called using startActivityForResult. This
		 * allows us to pass the QR URL through this activity.
		 * If the program is called normally, from the main screen,
		 * getCallingActivity() will return null.
		 * We change the message displayed to the user if we are
		 * in this mode. */
		if (getCallingActivity() != null) {
			// QR mode requires intent data, or toString throws. The secret comes from the "secret"
			// extra, and user stays null because the caller stores the result.
			i = getIntent();
			mPassphraseTextView = findViewById(R.id.set_passphrase_text_view);
			mPassphraseTextView.setText(R.string.policy_phrase);
			/*Put our passed URL into our object*/
			mUriOriginal = i.getData().toString(); 
			secret = i.getStringExtra("secret");
		} else {		
			// Get any accounts in the database
			ArrayList<String> usernames = new ArrayList<String>();
			// Set user as the first username we find in the list.
			mAccountDb.getNames(usernames);
			// Normal mode needs at least one account, or get(0) throws.
			user = usernames.get(0);
			secret = mAccountDb.getSecret(user);
		}	
	}
	
	/*
	 * In QR-Scanning mode, return the URI with the new secret if one was
	 * produced; otherwise report the activity as cancelled.
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		Intent i = new Intent();
		// RESULT_OK with SCAN_RESULT is returned only in QR mode after encryption has produced a
		// URI. Back or any other exit reports RESULT_CANCELED.
		if (getCallingActivity() != null && mSecretChangedUri != null) {
			i.putExtra("SCAN_RESULT", mSecretChangedUri);
			setResult(RESULT_OK, i);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.set_passphrase_menu, menu);
		return true;
	}
	
	/*
	 * Handle action bar item clicks
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			case R.id.button_save_passphrase:
				if (validatePassword(true) == true) {
					EncryptTask encryptTask = new EncryptTask();
					
					// The secret is passed as params[0] and may be null in QR mode if the extra
					// was missing.
					encryptTask.execute(this.secret);
				}	
				break;
			default:
				retVal = super.onMenuItemSelected(featureId, item);
				break;
		}
		return retVal;
	}
		
	private boolean validatePassword(boolean error) {
		String passphrase = mPassphrase.getText().toString();
		String passphrase_match = mPassphraseMatch.getText().toString();
		boolean retVal;
		
		// Characters are checked before length here, and only the first failing rule sets an
		// error.
		if (Utilities.illegalCharactersPresent(passphrase)) {
			mPassphrase.setError((error) ? getString(R.string.enter_key_illegal_char) : null);
			retVal = false;
		} else if (!Utilities.minimumCharactersRequired(passphrase)) {
			mPassphrase.setError((error) ? getString(R.string.enter_key_too_short) : null);
			retVal = false;
		} else if (!passphrase.equals(passphrase_match)) {
			mPassphraseMatch.setError((error) ? getString(R.string.enter_keys_fail_match) : null);
			retVal = false;
		} else {			
			mPassphrase.setError(null);
			retVal = true;
		}

		return retVal;
	}
	
	// Method to encrypt the secret with the entered passphrase
	private String savePassphrase(String secret) {
		return mAccountDb.encryptSecret(secret, mPassphrase.getText().toString());
	}	
	
	// AsyncTask to handle the encryption of the host secret off the main thread
	private class EncryptTask extends AsyncTask<Object, Void, String> {
		/**
		 * These are appended to rebuild the URI after the plaintext secret has been stripped.
		 */
		private static final String SECRET_URI = "&secret=";
		private static final String POLICY_SET = "&policyflag=";
		private ProgressDialog pleaseWaitDialog;

		@Override
		protected void onPreExecute() {
			pleaseWaitDialog = new ProgressDialog(SetPassphraseActivity.this);
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setMessage("Encrypting data...");
			pleaseWaitDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// This runs on a worker thread. A null return means encryption failed.
			return savePassphrase((String)params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			pleaseWaitDialog.dismiss();
			
			super.onPostExecute(result);
			
			// A null result means encryption failed and nothing is done.
			if (result != null) {
				/*
				 * In QR mode, return the URI with the encrypted secret.
				 */
				if (getCallingActivity() != null) {
													
					/*At this point, we have our original URL in 
					 * mUriOriginal - but we now want to replace
					 * the secret
					 */ 
					String uriWithoutSecret = SetPassphraseActivity.this.mUriOriginal.replaceAll("secret=[^&]*&|&?secret=[^&]*$", "");
					// The replaceAll above removed the secret parameter with one of its "&", first
					// or last, so "x?secret=AB&n=1" and "x?n=1&secret=AB" both became "x?n=1". The
					// result here is "x?n=1&secret=<encoded cipher>&policyflag=1".
					uriWithoutSecret += SECRET_URI + Uri.encode(result) + POLICY_SET + "1";
					
					
					// This must be set before finish(), because the finish override reads it to
					// return RESULT_OK.
					SetPassphraseActivity.this.mSecretChangedUri = uriWithoutSecret;
				    SetPassphraseActivity.this.finish();
				} else {
					// In normal mode the cipher is stored against the first account. In QR mode
					// nothing is stored here.
					mAccountDb.storeEncryptedSecret(user, result);
					
					// Redirect to authenticator activity
					Intent i = new Intent(getApplicationContext(), AuthenticatorActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		}
	}	

}
