package uk.co.fenlafen.android.signify;

import android.content.pm.PackageManager;
import android.os.Bundle;

import net.rensabex.smartid.android.R;

import uk.co.fenlafen.android.signify.testability.TestablePreferenceActivity;

/**
 * The About screen: the app version and links to the privacy, terms and open-source pages, which
 * the preferences open through their intents.
 */
@SuppressWarnings("deprecation")
public class SettingsAboutActivity extends TestablePreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_about);
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			findPreference("version").setSummary(version);
		} catch (PackageManager.NameNotFoundException e) {
			// Our own package is always installed.
		}
	}
}
