package uk.co.fenlafen.android.signify;

import android.content.Intent;
import android.os.Bundle;

import uk.co.fenlafen.android.signify.testability.TestableActivity;

/**
 * The launcher screen: opens the main screen and closes itself.
 */
public class SplashScreen extends TestableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, AuthenticatorActivity.class));
		finish();
	}
}
