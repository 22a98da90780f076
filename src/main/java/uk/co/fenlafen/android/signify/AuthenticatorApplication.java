package uk.co.fenlafen.android.signify;

import android.app.Application;

import uk.co.fenlafen.android.common.ui.qrcameraview.ASQRCameraView;
import uk.co.fenlafen.android.signify.testability.DependencyInjector;

/**
 * Sets up the dependencies and the QR decoding library once, before any screen is created.
 */
public class AuthenticatorApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DependencyInjector.configure(getApplicationContext());
		// Must run before any ASQRCameraView constructor.
		ASQRCameraView.init(getApplicationContext());
	}
}
