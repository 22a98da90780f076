/*
 * Lets the user drop passphrase protection from the first stored account's secret. onCreate binds
 * both text fields and picks the user, so it must run before the menu handler. A tap on the remove
 * item runs validatePassword on the UI thread and, only if that passes, starts
 * RemovePassphraseTask. The task shows a progress dialog, calls removeEncryption through
 * removePassphrase on a background thread, and then either opens AuthenticatorActivity or shows a
 * toast.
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

public class RemovePassphraseActivity extends Activity {
	private EditText mPassphrase;
	private EditText mPassphraseMatch;
	private AccountDb mAccountDb;
	private String user;
	private static final String ERROR_MESSAGE = "Incorrect Passphrase has been supplied";
	private static final String LOCAL_TAG = "RemovePassphraseActivity";
	
	/*
     * onCreate initialises the display and selects the user.
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remove_passphrase);
		mPassphrase = findViewById(R.id.password_text);
		mPassphraseMatch = findViewById(R.id.password_text_match);
		mAccountDb = DependencyInjector.getAccountDb();
		
		ArrayList<String> usernames = new ArrayList<String>();
		// getNames fills the list with the stored account names; if it adds none, the get(0) below
		// throws IndexOutOfBoundsException.
		mAccountDb.getNames(usernames);
		
		// Set user as the first username we find in the list.
		user = usernames.get(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.remove_passphrase_menu, menu);
		return true;
	}
	
	/*
	 * Handle action bar item clicks
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			case R.id.button_remove_passphrase:
				if (validatePassword(true) == true) {
					RemovePassphraseTask removePassphraseTask = new RemovePassphraseTask();
					removePassphraseTask.execute();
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
		String passphrase = mPassphrase.getText().toString();
		String passphrase_match = mPassphraseMatch.getText().toString();
		
		// Checks run in a fixed order (length, then characters, then match) and stop at the first
		// failure, so at most one field gets an error per call; with error false, that field's
		// message is cleared instead.
		if (!Utilities.minimumCharactersRequired(passphrase)) {			
			mPassphrase.setError((error) ? getString(R.string.enter_key_too_short) : null);
			retVal = false;
		} else if (Utilities.illegalCharactersPresent(passphrase)) {
			mPassphrase.setError((error) ? getString(R.string.enter_key_illegal_char) : null);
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
	
	private Boolean removePassphrase() {
		return mAccountDb.removeEncryption(this.user, mPassphrase.getText().toString());
	}
	
	private class RemovePassphraseTask extends AsyncTask<Object, Void, Boolean> {
		private ProgressDialog pleaseWaitDialog;
		@Override
		protected void onPreExecute() {
			pleaseWaitDialog = new ProgressDialog(RemovePassphraseActivity.this);
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setMessage("Removing encryption...");
			pleaseWaitDialog.show();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// Runs off the main thread, and the returned flag is handed to onPostExecute.
			return removePassphrase();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pleaseWaitDialog.dismiss();
			super.onPostExecute(result);
			// On success AuthenticatorActivity is brought up with CLEAR_TOP; this activity does
			// not call finish here.
			if (result) {
				Intent i = new Intent(getApplicationContext(), AuthenticatorActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				// Every false result from removeEncryption gets this same toast, whatever made it
				// fail.
				Toast.makeText(RemovePassphraseActivity.this, ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
			}
		}		
	}	
	
}
