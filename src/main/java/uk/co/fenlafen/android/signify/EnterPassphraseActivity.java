package uk.co.fenlafen.android.signify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import net.rensabex.smartid.android.R;

import uk.co.fenlafen.android.signify.testability.DependencyInjector;

/**
 * Unlocks the passphrase-encrypted secret for the account named in the "user" extra. Once ten or
 * more attempts have failed, the only way forward is to remove the account.
 */
public class EnterPassphraseActivity extends Activity {	
	private EditText mPassphrase;
	private AccountDb mAccountDb;
	private String user;
	private static final String ERROR_MESSAGE = "Incorrect Passphrase, Attempts Left: ";
	private View promptFailedUserView;
	private static final String LOCAL_TAG = "EnterPassphraseActivity";
	
	/*
     * onCreate initialises the display and retrieves the end user's user name
     * via an intent extra.
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_passphrase);
		mPassphrase = findViewById(R.id.password_enter_text);
		
		Intent intent = getIntent();
		// The launching intent must carry extras containing "user". If there are no extras, this
		// throws.
		this.user = intent.getExtras().getString("user");
		
		mAccountDb = DependencyInjector.getAccountDb();	
	}		
	
	@Override
	protected void onResume() {
		super.onResume();

		// showFailedUserDialog sets promptFailedUserView, so resuming after the lockout dialog has
		// appeared does not open a second copy.
		if(this.loginAttemptsReached(this.user) && 
				this.promptFailedUserView == null) {
			this.showFailedUserDialog();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.enter_passphrase_menu, menu);
		return true;
	}
	
	/*
	 * Handle action bar item clicks
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			case R.id.submit_passphrase:
				if (validatePassword(true) == true) {
					DecryptTask decryptTask = new DecryptTask();
					decryptTask.execute();
				}	
				break;
			case R.id.forgottenPassphrase:
				this.showDeleteUserDialog();
				break;
			default:
				retVal = super.onMenuItemSelected(featureId, item);
				break;
		}
		return retVal;
	}

	// Method to validate the passphrase
	private boolean validatePassword(boolean error) {
		String passphrase = mPassphrase.getText().toString();
		boolean retVal;
		
		// Check to see if the number of attempts has been reached and if so show
		// the remove account modal. If not, perform local validation of the users
		// password.
		if(this.loginAttemptsReached(this.user)) {
			this.showFailedUserDialog();
			retVal = false;
		} else {
			if (Utilities.illegalCharactersPresent(passphrase)) {
				// When error is false, setError(null) clears any message instead.
				mPassphrase.setError((error) ? getString(R.string.enter_key_illegal_char) : null);
				retVal = false;
			} else if (!Utilities.minimumCharactersRequired(passphrase)) {
				mPassphrase.setError((error) ? getString(R.string.enter_key_too_short) : null);
				retVal = false;
			} else {			
				mPassphrase.setError(null);
				retVal = true;
			}
		}

		return retVal;
	}

	/**
	 * The dialog cannot be cancelled and its only button deletes the account, so a locked-out user
	 * cannot get back to the passphrase field.
	 */
	private void showFailedUserDialog() {
		// Load XML content for the modal and set the output in a webview
		this.promptFailedUserView = this.getLayoutInflater().inflate(R.layout.remove_account_prompt, null, false);
		WebView webView = this.promptFailedUserView.findViewById(R.id.web_view);
		
		// A fully transparent WebView lets the dialog show through the transparent body.
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		String html = "<html><body style=\"background-color: transparent;\" text=\"black\">" + 
					  this.getString(R.string.remove_account_attempts_dialog_message) +
					  "</body></html>";
		
		Utilities.setWebViewHtml(webView, html);
		
	    new AlertDialog.Builder(this)
        .setTitle(this.getString(R.string.remove_account_dialog_title, this.user))
        .setView(this.promptFailedUserView)
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setCancelable(false)
        .setPositiveButton(R.string.remove_account_dialog_button_remove, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	mAccountDb.delete(user);
		    	
	            // After the removal of the user restart the app 
             	Intent i = new Intent(EnterPassphraseActivity.this, SplashScreen.class);
             	// CLEAR_TOP together with finish() keeps this screen for a deleted user off the
             	// back stack.
             	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             	EnterPassphraseActivity.this.startActivity(i);
             	
             	// Remove the current activity
             	EnterPassphraseActivity.this.finish();
		    }
		})
	    .show();
	}
	
	private void showDeleteUserDialog() {
		// Load XML content for the modal and set the output in a webview
		View promptView = this.getLayoutInflater().inflate(R.layout.remove_account_prompt, null, false);
		WebView webView = promptView.findViewById(R.id.web_view);
		
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		String html = "<html><body style=\"background-color: transparent;\" text=\"black\">" + 
					  this.getString(R.string.remove_account_dialog_message) +
					  "</body></html>";
		
		Utilities.setWebViewHtml(webView, html);
		
	    new AlertDialog.Builder(this)
        .setTitle(this.getString(R.string.remove_account_dialog_title, this.user))
        .setView(promptView)
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setPositiveButton(R.string.remove_account_dialog_button_remove, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	mAccountDb.delete(user);
		    	
	            // After the removal of the user restart the app 
             	Intent i = new Intent(EnterPassphraseActivity.this, SplashScreen.class);
             	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             	EnterPassphraseActivity.this.startActivity(i);
             	
             	// Remove the current activity
             	EnterPassphraseActivity.this.finish();
		    }
		})
	    .setNegativeButton(R.string.cancel, null)
	    .show();
	}
	
	// Method to decrypt the stored secret with the entered passphrase
	private void decryptSecret() {
		
		mAccountDb.decryptSecret(this.user, mPassphrase.getText().toString());
	}
	
	private boolean loginAttemptsReached(String user) {
		boolean retVal = false;
		
		// Greater than 9 means the tenth failure locks the account. This must stay in step with
		// the 10 used to count remaining attempts.
		if(mAccountDb.getAttempts(user) > 9) {
			retVal = true;
		}
		
		return retVal;
	}
	
	// AsyncTask to handle the decryption of the host secret off the main thread
	private class DecryptTask extends AsyncTask<Object, Void, Void> {
		private ProgressDialog pleaseWaitDialog;

		@Override
		protected void onPreExecute() {
			pleaseWaitDialog = new ProgressDialog(EnterPassphraseActivity.this);
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setMessage("Decrypting data...");
			pleaseWaitDialog.show();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// This runs on a worker thread. Success is judged afterwards on the main thread, only
			// by whether getSecret returns non-null.
			decryptSecret();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pleaseWaitDialog.dismiss();
			
			super.onPostExecute(result);
			
			// A null secret means decryption failed, so notify the user of the
			// remaining attempts.
			if (mAccountDb.getSecret(user) == null) {
				// Increment and update the number of failed attempts
				mAccountDb.incrementAttempts(user);
				// Worked example: after the third failure, attempts is 3 and the toast shows
				// "Attempts Left: 7". After the tenth failure it shows 0 and the removal dialog
				// opens.
				int attemptsLeft = 10 - mAccountDb.getAttempts(user);
				Toast.makeText(EnterPassphraseActivity.this, ERROR_MESSAGE+attemptsLeft, Toast.LENGTH_SHORT).show();
				
				// Check to see if this was the last attempt
				if(loginAttemptsReached(user)) {
					showFailedUserDialog();
				}
			} else {
				// Clear attempt count
				mAccountDb.resetAttempts(user);
				
				// Redirect to authenticator activity
				Intent i = new Intent(EnterPassphraseActivity.this, AuthenticatorActivity.class);
				// CLEAR_TOP plus finish() means Back from AuthenticatorActivity does not return to
				// the passphrase prompt.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
				// Remove current activity
				EnterPassphraseActivity.this.finish();
			}
		}
	}

}
