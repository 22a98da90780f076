/*
 * Asks for a passphrase, turns it and the salt from the launching intent into a key, and decrypts
 * the "data" extra using the "nonce" extra. The submit menu item first validates the passphrase;
 * if that passes, a background task derives the key and decrypts while a progress dialog is shown.
 * A non-null plain text is stored and returned as the "SCAN_RESULT" extra with RESULT_OK through
 * the overridden finish. Any failure shows a toast and leaves the screen open for another try.
 */
package uk.co.fenlafen.android.signify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;

import net.rensabex.smartid.android.R;

import org.spongycastle.crypto.InvalidCipherTextException;

public class DecryptUrlActivity extends Activity {

    private static final String TAG = "DecryptUrlActivity";

    private EditText mPassphrase;

    private String mEncryptedUrl;
    private String mSalt;
    private String mNonce;
    private String mDecryptedString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decrypt_url);

        mPassphrase = findViewById(R.id.decrypt_url_pin);
        Intent intent = getIntent();
        // All three extras are Base64 text: the cipher text, the salt and the nonce. They are
        // decoded only when decryption runs.
        mEncryptedUrl = intent.getStringExtra("data");
        mSalt = intent.getStringExtra("salt");
        mNonce = intent.getStringExtra("nonce");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.enter_passphrase_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.submit_passphrase:
                // Passing true makes validatePassword show an error message on the field when the
                // passphrase is rejected.
                if (validatePassword(true)) {
                    DecryptUrlTask decryptTask = new DecryptUrlTask();
                    decryptTask.execute();
                }
                break;
            default:
                result = super.onMenuItemSelected(featureId, item);
                break;
        }

        return result;
    }

    @Override
    public void finish() {
        Intent i = new Intent();
        // Every way of closing, including the back button, goes through this override, so the
        // caller gets RESULT_CANCELED whenever no plain text was stored.
        if (mDecryptedString != null) {
            i.putExtra("SCAN_RESULT", mDecryptedString);
            setResult(RESULT_OK, i);
        } else {
            /** No value to return so set the result to failed. */
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    private String decryptUrl() {
        String decryptedString = null;
        try {
            SecretKey secretKey = Crypto.generatePasswordBasedKey(
                    mPassphrase.getText().toString().toCharArray(),
                    Base64.decode(mSalt.getBytes(), Base64.DEFAULT));

            // A wrong passphrase gives a different key, so the CCM tag check in doFinal fails with
            // InvalidCipherTextException and null is returned. decryptWithKey also stores the
            // decoded nonce in Crypto's shared static field.
            decryptedString = Crypto.decryptWithKey(mEncryptedUrl,
                    mNonce, secretKey);
        } catch (NoSuchAlgorithmException e) {
            Log.e(getString(R.string.app_name), TAG + e.getMessage());
        } catch (InvalidKeySpecException e) {
            Log.e(getString(R.string.app_name), TAG + e.getMessage());
        } catch (InvalidCipherTextException e) {
            Log.e(getString(R.string.app_name), TAG + e.getMessage());
        } catch (GeneralSecurityException e) {
            Log.e(getString(R.string.app_name), TAG + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e(getString(R.string.app_name), TAG + e.getMessage());
        }
        // Each caught exception is only logged, so null stands for every kind of failure and the
        // caller cannot tell them apart.
        return decryptedString;
    }

    private boolean validatePassword(boolean submitting) {
        boolean valid = true;

        String passphrase = mPassphrase.getText().toString();
        // Characters are checked before length, so a short passphrase that also has a bad
        // character reports the character error.
        if (Utilities.illegalCharactersPresent(passphrase)) {
            // With submitting false the error is cleared rather than shown, though the method
            // still returns false.
            mPassphrase.setError(submitting ? getString(R.string.enter_key_illegal_char) : null);
            valid = false;
        } else if (!Utilities.minimumCharactersRequired(passphrase, 4)) {
            mPassphrase.setError(submitting ? getString(R.string.enter_key_too_short) : null);
            valid = false;
        } else {
            mPassphrase.setError(null);
        }

        return valid;
    }

    private class DecryptUrlTask extends AsyncTask<Object, Void, String> {

        private ProgressDialog pleaseWaitDialog;

        @Override
        protected void onPreExecute() {
            pleaseWaitDialog = new ProgressDialog(DecryptUrlActivity.this);
            pleaseWaitDialog.setIndeterminate(true);
            pleaseWaitDialog.setMessage("Decrypting data...");
            pleaseWaitDialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            // This runs off the UI thread because key derivation in Crypto uses 10000 PBKDF2
            // iterations.
            return decryptUrl();
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the UI thread, so the dialog is dismissed before the screen finishes or
            // the toast is shown.
            pleaseWaitDialog.dismiss();
            super.onPostExecute(result);

            if (result != null) {
                // The result is stored before finish because the overridden finish reads this
                // field to build the returned intent.
                mDecryptedString = result;
                finish();
            } else {
                // This toast is shown for every null result, whichever exception caused it.
                Toast.makeText(DecryptUrlActivity.this, "The Pin Enter Is Incorrect",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
