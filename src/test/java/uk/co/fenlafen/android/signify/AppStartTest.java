/*
 * Checks app start: the splash screen starts the main screen and finishes, unless a
 * StartActivityListener set on DependencyInjector takes over the start. The listener is static
 * state, so it is cleared after each test.
 */
package uk.co.fenlafen.android.signify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.fenlafen.android.signify.testability.DependencyInjector;
import uk.co.fenlafen.android.signify.testability.StartActivityListener;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void clearListener() {
		// Clears the static listener so that it cannot suppress starts in a later test.
		DependencyInjector.setStartActivityListener(null);
	}

	@Test
	public void splashScreenOpensTheMainScreen() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AuthenticatorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startActivityListenerStopsTheStart() {
		final List<Intent> seen = new ArrayList<Intent>();
		DependencyInjector.setStartActivityListener(new StartActivityListener() {
			@Override
			public boolean onStartActivityInvoked(Context from, Intent intent) {
				seen.add(intent);
				// Returning true takes over the start, so the activity is never started and the
				// shadow records nothing.
				return true;
			}
		});

		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

		assertNull(shadowOf(splash).getNextStartedActivity());
		// The listener still received the intent that would have opened the main screen.
		assertEquals(AuthenticatorActivity.class.getName(), seen.get(0).getComponent().getClassName());
	}
}
