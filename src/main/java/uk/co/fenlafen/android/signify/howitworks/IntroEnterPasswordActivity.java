package uk.co.fenlafen.android.signify.howitworks;

import android.os.Bundle;

import net.rensabex.smartid.android.R;

import uk.co.fenlafen.android.signify.testability.TestableActivity;

/**
 * "How it works" page explaining the passphrase that protects an account.
 */
public class IntroEnterPasswordActivity extends TestableActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howitworks_enter_password);
		setTextViewHtmlFromResource(R.id.details, R.string.howitworks_page_enter_password_details);
	}
}
