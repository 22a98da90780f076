package uk.co.fenlafen.android.signify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.rensabex.smartid.android.R;

import uk.co.fenlafen.android.signify.testability.DependencyInjector;
import uk.co.fenlafen.android.signify.testability.TestableActivity;

/**
 * Manual entry of an account: a name and its Base32 key.
 */
public class EnterKeyActivity extends TestableActivity {
	private EditText mAccountName;
	private EditText mKeyEntryField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_key);
		mAccountName = findViewById(R.id.account_name);
		mKeyEntryField = findViewById(R.id.key_value);

		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAccount();
			}
		});
	}

	private void saveAccount() {
		String secret = mKeyEntryField.getText().toString();
		try {
			if (OtpProvider.decodeBase32(secret).length == 0) {
				mKeyEntryField.setError(getString(R.string.enter_key_too_short));
				return;
			}
		} catch (IllegalArgumentException e) {
			mKeyEntryField.setError(getString(R.string.enter_key_illegal_char));
			return;
		}
		DependencyInjector.getAccountDb().update(mAccountName.getText().toString(), secret, false, false);

		Intent i = new Intent(this, AuthenticatorActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
