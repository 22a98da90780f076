/*
 * Robolectric tests for the passphrase screens and the settings around a locked account. Helpers
 * create an account named alice, either plain with update or locked with passphrase1 by storing
 * its encrypted secret. The tests drive a screen by typing into fields and clicking a menu item,
 * idling the main looper so that AsyncTask results arrive. Assertions read the AccountDb, the
 * latest toast or dialog, field errors and the next started activity. The last test calls Crypto
 * directly.
 */
package uk.co.fenlafen.android.signify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;

import net.rensabex.smartid.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.spongycastle.crypto.InvalidCipherTextException;

import uk.co.fenlafen.android.signify.testability.DependencyInjector;
import uk.co.fenlafen.android.signify.webviewactivities.OpenSourceAcknowledgementsActivity;
import uk.co.fenlafen.android.signify.webviewactivities.PrivacyPolicyActivity;
import uk.co.fenlafen.android.signify.webviewactivities.TermsOfServiceActivity;

@RunWith(RobolectricTestRunner.class)
public class PassphraseTest {
	private static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
	/**
	 * The toast that the change and remove screens show when the current passphrase is wrong.
	 */
	private static final String WRONG = "Incorrect Passphrase has been supplied";

	private AccountDb mAccountDb;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mAccountDb = DependencyInjector.getAccountDb();
	}

	/**
	 * Saves alice and then stores her secret encrypted with passphrase1, which locks the account.
	 * The policy argument sets the policy flag.
	 */
	private void addLocked(boolean policy) {
		mAccountDb.update("alice", SECRET, false, policy);
		mAccountDb.storeEncryptedSecret("alice", mAccountDb.encryptSecret(SECRET, "passphrase1"));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String error(Activity activity, int id) {
		// String.valueOf turns a missing error into the text "null", so comparing the result never
		// throws.
		return String.valueOf(((EditText) activity.findViewById(id)).getError());
	}

	private static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * Idling after the click delivers the results that the screens' AsyncTasks posted to the main
	 * looper.
	 */
	private static void clickMenuItem(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails unless the next start recorded by the shadow targets this class, and returns that
	 * intent for further checks.
	 */
	private static Intent assertStarted(Activity from, Class<?> target) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		return next;
	}

	private static EnterPassphraseActivity enterScreen(String user) {
		return Robolectric.buildActivity(EnterPassphraseActivity.class, new Intent().putExtra("user", user))
				.setup().get();
	}

	@Test
	public void setPassphraseLocksTheAccountUntilItIsEntered() {
		mAccountDb.update("alice", SECRET, false, false);
		SetPassphraseActivity set = start(SetPassphraseActivity.class);
		type(set, R.id.password_text, "passphrase1");
		type(set, R.id.password_text_match, "passphrase1");
		// Setting a passphrase locks the account: the secure flag is set, the plain secret is
		// dropped and the main screen opens.
		clickMenuItem(set, R.id.button_save_passphrase);
		assertTrue(mAccountDb.getSecureFlag("alice"));
		assertNull(mAccountDb.getSecret("alice"));
		assertStarted(set, AuthenticatorActivity.class);

		// One earlier failed attempt is recorded so that the right passphrase can be shown to
		// reset the counter to 0.
		mAccountDb.incrementAttempts("alice");
		EnterPassphraseActivity enter = enterScreen("alice");
		type(enter, R.id.password_enter_text, "passphrase1");
		clickMenuItem(enter, R.id.submit_passphrase);
		assertEquals(SECRET, mAccountDb.getSecret("alice"));
		assertEquals(0, mAccountDb.getAttempts("alice"));
		Intent next = assertStarted(enter, AuthenticatorActivity.class);
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(enter.isFinishing());
	}

	@Test
	public void tenthWrongPassphraseLeavesOnlyRemoval() {
		addLocked(false);
		EnterPassphraseActivity enter = enterScreen("alice");
		type(enter, R.id.password_enter_text, "wrongphrase");
		clickMenuItem(enter, R.id.submit_passphrase);
		// The first wrong passphrase makes the count 1, leaving 9 of 10 attempts, so the lockout
		// dialog stays hidden.
		assertEquals("Incorrect Passphrase, Attempts Left: 9", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Eight more recorded attempts bring the count to 9. The next wrong click makes it 10, and
		// the toast shows 0 left.
		for (int i = 1; i < 9; i++) {
			mAccountDb.incrementAttempts("alice");
		}
		clickMenuItem(enter, R.id.submit_passphrase);
		assertEquals("Incorrect Passphrase, Attempts Left: 0", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog cannot be dismissed, so removing the account is the only way on.
		assertFalse(shadowOf(dialog).isCancelable());

		// Once locked out, even the right passphrase is not tried.
		type(enter, R.id.password_enter_text, "passphrase1");
		clickMenuItem(enter, R.id.submit_passphrase);
		// Once the attempts are used up, even the right passphrase no longer unlocks the account.
		assertNull(mAccountDb.getSecret("alice"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the dialog deletes every account and restarts from the splash screen.
		assertEquals(0, mAccountDb.getNames(new ArrayList<String>()));
		assertStarted(enter, SplashScreen.class);
		assertTrue(enter.isFinishing());
	}

	@Test
	public void forgottenPassphraseRemovesTheAccountOnlyIfConfirmed() {
		addLocked(false);
		EnterPassphraseActivity enter = enterScreen("alice");
		clickMenuItem(enter, R.id.forgottenPassphrase);
		// Declining the forgotten-passphrase dialog keeps the locked account.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(mAccountDb.getSecureFlag("alice"));

		clickMenuItem(enter, R.id.forgottenPassphrase);
		// Confirming it deletes the accounts and restarts from the splash screen. The idle lets
		// the deletion finish before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, mAccountDb.getNames(new ArrayList<String>()));
		assertStarted(enter, SplashScreen.class);
	}

	@Test
	public void changePassphraseNeedsTheCurrentOne() {
		addLocked(false);
		ResetPassphraseActivity reset = start(ResetPassphraseActivity.class);
		type(reset, R.id.current_password, "wrongphrase");
		type(reset, R.id.new_password, "passphrase2");
		type(reset, R.id.new_password_match, "passphrase2");
		clickMenuItem(reset, R.id.button_reset_passphrase);
		assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
		// A wrong current passphrase leaves the old passphrase working.
		assertTrue(mAccountDb.decryptSecret("alice", "passphrase1"));

		type(reset, R.id.current_password, "passphrase1");
		clickMenuItem(reset, R.id.button_reset_passphrase);
		assertStarted(reset, AuthenticatorActivity.class);
		// After the change the account is still locked, with no plain secret, and only the new
		// passphrase decrypts it.
		assertNull(mAccountDb.getSecret("alice"));
		assertFalse(mAccountDb.decryptSecret("alice", "passphrase1"));
		assertTrue(mAccountDb.decryptSecret("alice", "passphrase2"));
		assertEquals(SECRET, mAccountDb.getSecret("alice"));
	}

	@Test
	public void removePassphraseNeedsTheRightOneAndKeepsThePolicyFlag() {
		addLocked(true);
		RemovePassphraseActivity remove = start(RemovePassphraseActivity.class);
		type(remove, R.id.password_text, "wrongphrase");
		type(remove, R.id.password_text_match, "wrongphrase");
		clickMenuItem(remove, R.id.button_remove_passphrase);
		// A wrong passphrase leaves the account locked.
		assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
		assertTrue(mAccountDb.getSecureFlag("alice"));

		type(remove, R.id.password_text, "passphrase1");
		type(remove, R.id.password_text_match, "passphrase1");
		clickMenuItem(remove, R.id.button_remove_passphrase);
		assertStarted(remove, AuthenticatorActivity.class);
		assertFalse(mAccountDb.getSecureFlag("alice"));
		assertEquals(SECRET, mAccountDb.getSecret("alice"));
		// Removing the passphrase unlocks the account but keeps its policy flag.
		assertTrue(mAccountDb.getSecurePolicyFlag("alice"));
	}

	@Test
	public void passphraseRulesShowTheirErrors() {
		mAccountDb.update("alice", SECRET, false, false);
		SetPassphraseActivity set = start(SetPassphraseActivity.class);
		// {passphrase, repeat, field showing the error, its message}
		Object[][] cases = {{"short1", "short1", R.id.password_text, R.string.enter_key_too_short},
				{"pass phrase", "pass phrase", R.id.password_text, R.string.enter_key_illegal_char},
				{"passphrase1", "passphrase2", R.id.password_text_match, R.string.enter_keys_fail_match}};
		// Each case types the pair and saves, then checks the message on the named field. For
		// example, "short1" has six characters and is too short, and the space in "pass phrase" is
		// an illegal character.
		for (Object[] c : cases) {
			type(set, R.id.password_text, (String) c[0]);
			type(set, R.id.password_text_match, (String) c[1]);
			clickMenuItem(set, R.id.button_save_passphrase);
			assertEquals((String) c[0], set.getString((Integer) c[3]), error(set, (Integer) c[2]));
		}
		// None of the failed attempts locked the account or dropped its secret.
		assertFalse(mAccountDb.getSecureFlag("alice"));
		assertEquals(SECRET, mAccountDb.getSecret("alice"));

		addLocked(false);
		ResetPassphraseActivity reset = start(ResetPassphraseActivity.class);
		type(reset, R.id.current_password, "passphrase1");
		type(reset, R.id.new_password, "passphrase1");
		type(reset, R.id.new_password_match, "passphrase1");
		// The new passphrase equals the current one, so the new field shows an error and no screen
		// is started.
		clickMenuItem(reset, R.id.button_reset_passphrase);
		assertEquals(reset.getString(R.string.password_match_error), error(reset, R.id.new_password));
		assertNull(shadowOf(reset).getNextStartedActivity());
	}

	@Test
	public void advancedSettingsOfferWhatTheFlagsAllow() {
		mAccountDb.update("alice", SECRET, false, false);
		AuthenticatorActivity main = start(AuthenticatorActivity.class);
		clickMenuItem(main, R.id.advance_settings);
		// The settings screen is built three times from the same intent, once for each pair of
		// flags.
		Intent settings = assertStarted(main, AdvanceSettingsActivity.class);

		String set = SetPassphraseActivity.class.getName();
		String reset = ResetPassphraseActivity.class.getName();
		String remove = RemovePassphraseActivity.class.getName();
		// Each case gives the secure flag, the policy flag and the screens on offer, in order. An
		// unlocked account is offered set only. A locked account is offered change and remove. A
		// locked account with the policy flag is offered change only.
		Object[][] cases = {{false, false, Arrays.asList(set)}, {true, false, Arrays.asList(reset, remove)},
				{true, true, Arrays.asList(reset)}};
		for (Object[] c : cases) {
			mAccountDb.update("alice", SECRET, (Boolean) c[0], (Boolean) c[1]);
			AdvanceSettingsActivity activity =
					Robolectric.buildActivity(AdvanceSettingsActivity.class, settings).setup().get();
			// The idle lets the posted work that fills the preference screen run before it is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			PreferenceScreen screen = ((PreferenceFragment) activity.getFragmentManager()
					.findFragmentById(android.R.id.content)).getPreferenceScreen();
			List<String> targets = new ArrayList<String>();
			for (int i = 0; i < screen.getPreferenceCount(); i++) {
				targets.add(screen.getPreference(i).getIntent().getComponent().getClassName());
			}
			assertEquals(c[2], targets);
		}
	}

	@Test
	public void aboutOpensThePagesItLists() throws Exception {
		mAccountDb.update("alice", SECRET, false, false);
		AuthenticatorActivity main = start(AuthenticatorActivity.class);
		clickMenuItem(main, R.id.about);
		SettingsAboutActivity about = Robolectric
				.buildActivity(SettingsAboutActivity.class, assertStarted(main, SettingsAboutActivity.class))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The version preference's summary must show "1.0".
		assertEquals("1.0", about.findPreference("version").getSummary().toString());

		List<Class<? extends Activity>> pages = Arrays.asList(PrivacyPolicyActivity.class,
				TermsOfServiceActivity.class, OpenSourceAcknowledgementsActivity.class);
		String[] urls = {"privacy.html", "terms.html", "opensource.html"};
		ListView list = about.getListView();
		ListAdapter adapter = list.getAdapter();
		int opened = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Entries without an intent, such as the version line, open nothing and are skipped.
			if (((Preference) adapter.getItem(i)).getIntent() == null) {
				continue;
			}
			// Each clickable entry must open the next page in the list order and load its file
			// from the app's assets.
			list.performItemClick(null, i, adapter.getItemId(i));
			Intent next = assertStarted(about, pages.get(opened));
			Activity page = Robolectric.buildActivity(pages.get(opened), next).setup().get();
			WebView webView = page.findViewById(R.id.web_view);
			assertEquals("file:///android_asset/" + urls[opened], shadowOf(webView).getLastLoadedUrl());
			// Opening the asset throws if the file is not packaged, so this proves the page's file
			// exists.
			page.getAssets().open(urls[opened]).close();
			opened++;
		}
		// Exactly three entries opened a page.
		assertEquals(3, opened);
	}

	@Test
	public void cryptoDecryptsOnlyWithThePassphraseKey() throws Exception {
		String cipher = Crypto.encryptWithPassword(SECRET, "passphrase1");
		// getSalt and getNonce are read after the encryption, and the test relies on them giving
		// that encryption's salt and nonce.
		byte[] salt = Crypto.getSalt();
		String nonce = Base64.encodeToString(Crypto.getNonce(), Base64.NO_WRAP);
		// compareSecretKeys checks a passphrase against the salt, true only for the passphrase
		// that was used to encrypt.
		assertTrue(Crypto.compareSecretKeys("passphrase1".toCharArray(), salt));
		assertFalse(Crypto.compareSecretKeys("passphrase2".toCharArray(), salt));

		SecretKey key = Crypto.generatePasswordBasedKey("passphrase1".toCharArray(), salt);
		assertEquals(SECRET, Crypto.decryptWithKey(cipher, nonce, key));
		try {
			// A key derived from a different passphrase must fail with InvalidCipherTextException
			// instead of returning wrong text.
			Crypto.decryptWithKey(cipher, nonce, Crypto.generatePasswordBasedKey("passphrase2".toCharArray(), salt));
			fail("a wrong passphrase decrypted");
		} catch (InvalidCipherTextException expected) {
		}
	}
}
