/*
 * Lets a registered StartActivityListener, fetched from DependencyInjector on each call, intercept
 * both ways this preference screen starts another activity.
 */
package uk.co.fenlafen.android.signify.testability;

import android.content.Intent;
import android.preference.PreferenceActivity;

public class TestablePreferenceActivity extends PreferenceActivity
{
	@Override
	public void startActivity(Intent intent)
	{
		StartActivityListener listener = DependencyInjector.getStartActivityListener();
		// A null listener or a false return lets the launch go ahead, while true stops it.
		if (listener == null || listener.onStartActivityInvoked(this, intent) == false)
		{
			super.startActivity(intent);
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		StartActivityListener listener = DependencyInjector.getStartActivityListener();
		if (listener == null || listener.onStartActivityInvoked(this, intent) == false)
		{
		   super.startActivityForResult(intent, requestCode);
		}
	}
}
