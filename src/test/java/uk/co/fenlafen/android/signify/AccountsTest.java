/*
 * Robolectric tests for adding accounts and producing codes. Adding an account is a chain of
 * activities. An ACTION_INSERT intent carrying an otpauth URI goes to AuthenticatorActivity, which
 * may first start the PIN screen for an encrypted URI or the passphrase screen for a policy URI.
 * It then saves through the shared AccountDb and finishes with a result code. Each test builds the
 * next screen from the intent the previous one recorded and hands results back with receiveResult,
 * so the steps have to run in that order.
 */
package uk.co.fenlafen.android.signify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.rensabex.smartid.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import uk.co.fenlafen.android.signify.howitworks.IntroEnterPasswordActivity;
import uk.co.fenlafen.android.signify.testability.DependencyInjector;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/** RFC 6238's SHA-1 secret, "12345678901234567890", in Base32. */
	private static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

	/**
	 * The same AccountDb the screens use, so the tests can seed accounts and check what was saved.
	 */
	private AccountDb mAccountDb;

	@Before
	public void setUp() {
		// Background work of the screens' AsyncTasks runs at once; results come on the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mAccountDb = DependencyInjector.getAccountDb();
	}

	/**
	 * Builds an explicit ACTION_INSERT intent for AuthenticatorActivity with the URI as its data,
	 * the same shape the scanner sends.
	 */
	private static Intent insertIntent(String uri) {
		return new Intent(Intent.ACTION_INSERT, Uri.parse(uri), RuntimeEnvironment.getApplication(),
				AuthenticatorActivity.class);
	}

	private static void clickMenuItem(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		// Idling after the click delivers the AsyncTask results that the click posted to the main
		// looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scannedUriIsSavedAndShowsItsCode() throws Exception {
		AddOtherAccountActivity scan = Robolectric.buildActivity(AddOtherAccountActivity.class).setup().get();
		// Acts as if the camera had decoded this URI. The frame and decode time are unused, so
		// null and 0 are passed.
		scan.gotQRResult("otpauth://totp/alice?secret=" + SECRET, null, 0);

		IntentForResult insert = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
		AuthenticatorActivity saver = Robolectric.buildActivity(AuthenticatorActivity.class, insert.intent).setup().get();
		// The saving screen has no interface of its own. It saves during setup and finishes at
		// once with RESULT_OK.
		assertTrue(saver.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(saver).getResultCode());

		// Handing that result back lets the scanner finish with RESULT_OK too.
		shadowOf(scan).receiveResult(insert.intent, Activity.RESULT_OK, null);
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

		// A fresh main screen must read alice back from the database as the first row of the list.
		AuthenticatorActivity main = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
		ListView list = main.findViewById(R.id.user_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("alice", ((TextView) row.findViewById(R.id.current_user)).getText().toString());
		String pin = ((TextView) row.findViewById(R.id.pin_value)).getText().toString();
		assertTrue(pin.matches("\\d{6}"));
		// The shown PIN must equal the next code from the shared OTP source.
		assertEquals(DependencyInjector.getOtpSource().getNextCode("alice"), pin);
	}

	@Test
	public void codesFollowRfc6238AndRefuseLockedOrUnknownAccounts() throws Exception {
		// Saves the account unlocked and without the policy flag.
		mAccountDb.update("rfc", SECRET, false, false);
		// A fixed clock makes the code independent of wall time, so it can be compared with one
		// known value.
		OtpProvider provider = new OtpProvider(mAccountDb, new TotpClock() {
			@Override
			public long currentTimeMillis() {
				return 1111111109000L;
			}
		});
		assertEquals("081804", provider.getNextCode("rfc"));

		// Storing an encrypted secret locks the account, so no code may be given until it is
		// unlocked.
		mAccountDb.storeEncryptedSecret("rfc", mAccountDb.encryptSecret(SECRET, "passphrase1"));
		try {
			provider.getNextCode("rfc");
			fail("a locked account gave a code");
		} catch (OtpGenerationNotPermittedException expected) {
		}
		// An unknown account must fail with OtpSourceException but not with the not-permitted
		// type. The narrower catch comes first so that the two cases can be told apart.
		try {
			provider.getNextCode("nobody");
			fail("an unknown account gave a code");
		} catch (OtpGenerationNotPermittedException e) {
			fail("an unknown account counted as locked");
		} catch (OtpSourceException expected) {
		}
	}

	@Test
	public void badUrisAreRefused() {
		// The cases are a wrong scheme, a secret that is not Base32, a missing secret, and a URI
		// that is not hierarchical.
		String[] uris = {"http://example.com/bob?secret=" + SECRET, "otpauth://totp/bob?secret=NOT-BASE32",
				"otpauth://totp/bob", "mailto:bob"};
		for (String uri : uris) {
			AuthenticatorActivity saver = Robolectric.buildActivity(AuthenticatorActivity.class, insertIntent(uri))
					.setup().get();
			assertTrue(uri, saver.isFinishing());
			assertEquals(uri, Activity.RESULT_CANCELED, shadowOf(saver).getResultCode());
			// Each bad URI cancels with the same error_uri toast.
			assertEquals(saver.getString(R.string.error_uri), ShadowToast.getTextOfLatestToast());
		}
		// getNames returns a count here; zero means none of the bad URIs left an account behind.
		assertEquals(0, mAccountDb.getNames(new ArrayList<String>()));
	}

	@Test
	public void encryptedUriDecryptsOnlyWithTheRightPin() throws Exception {
		String plain = "otpauth://totp/carol?secret=" + SECRET;
		// getSalt and getNonce are read after this call, and the test relies on them giving the
		// salt and nonce of this encryption. They go into the URI as Base64 without line breaks
		// and are then URL-encoded.
		String data = Crypto.encryptWithPassword(plain, "1234");
		String uri = "otpauth://totp/carol?data=" + Uri.encode(data)
				+ "&salt=" + Uri.encode(Base64.encodeToString(Crypto.getSalt(), Base64.NO_WRAP))
				+ "&nonce=" + Uri.encode(Base64.encodeToString(Crypto.getNonce(), Base64.NO_WRAP));
		AuthenticatorActivity saver = Robolectric.buildActivity(AuthenticatorActivity.class, insertIntent(uri))
				.setup().get();
		// An encrypted URI makes the saving screen ask for the PIN first instead of saving.
		IntentForResult decrypt = shadowOf(saver).getNextStartedActivityForResult();
		DecryptUrlActivity pinScreen = Robolectric.buildActivity(DecryptUrlActivity.class, decrypt.intent).setup().get();
		EditText pin = pinScreen.findViewById(R.id.decrypt_url_pin);

		pin.setText("9999");
		clickMenuItem(pinScreen, R.id.submit_passphrase);
		// A wrong PIN keeps the screen open and shows a toast, so the user can try again.
		assertFalse(pinScreen.isFinishing());
		assertEquals("The Pin Enter Is Incorrect", ShadowToast.getTextOfLatestToast());

		pin.setText("1234");
		clickMenuItem(pinScreen, R.id.submit_passphrase);
		assertTrue(pinScreen.isFinishing());
		Intent result = shadowOf(pinScreen).getResultIntent();
		// The right PIN finishes the screen with the decrypted plain URI in the SCAN_RESULT extra.
		assertEquals(plain, result.getStringExtra("SCAN_RESULT"));

		// Feeding that result back makes the saving screen store the decrypted secret.
		shadowOf(saver).receiveResult(decrypt.intent, Activity.RESULT_OK, result);
		assertEquals(Activity.RESULT_OK, shadowOf(saver).getResultCode());
		assertEquals(SECRET, mAccountDb.getSecret("carol"));
		// A URI that was encrypted for transport still saves an unlocked account.
		assertFalse(mAccountDb.getSecureFlag("carol"));
	}

	@Test
	public void policyUriIsSavedEncryptedWithThePolicyFlag() {
		// The plain secret leaves the URI wherever it stands, last included.
		for (String uri : new String[] {"otpauth://totp/dave?secret=" + SECRET + "&policyflag=1",
				"otpauth://totp/dave?policyflag=1&secret=" + SECRET}) {
			AuthenticatorActivity saver = Robolectric.buildActivity(AuthenticatorActivity.class, insertIntent(uri))
					.setup().get();
			// A policy URI makes the saving screen start the passphrase screen, with the plain
			// secret in the secret extra.
			IntentForResult set = shadowOf(saver).getNextStartedActivityForResult();
			assertEquals(SECRET, set.intent.getStringExtra("secret"));

			ActivityController<SetPassphraseActivity> controller =
					Robolectric.buildActivity(SetPassphraseActivity.class, set.intent);
			// The calling activity is set before setup so that it is already in place while the
			// screen is being created.
			shadowOf(controller.get()).setCallingActivity(new ComponentName(saver, AuthenticatorActivity.class));
			SetPassphraseActivity passphraseScreen = controller.setup().get();
			((EditText) passphraseScreen.findViewById(R.id.password_text)).setText("passphrase1");
			((EditText) passphraseScreen.findViewById(R.id.password_text_match)).setText("passphrase1");
			clickMenuItem(passphraseScreen, R.id.button_save_passphrase);
			assertTrue(passphraseScreen.isFinishing());
			Intent result = shadowOf(passphraseScreen).getResultIntent();
			// The returned URI must not carry the plain secret, wherever secret stood among the
			// parameters.
			assertFalse(uri, result.getStringExtra("SCAN_RESULT").contains(SECRET));

			shadowOf(saver).receiveResult(set.intent, Activity.RESULT_OK, result);
			assertEquals(Activity.RESULT_OK, shadowOf(saver).getResultCode());
			// The account is saved locked and with the policy flag. There is no plain secret until
			// decryptSecret succeeds with the passphrase that was just set.
			assertTrue(mAccountDb.getSecureFlag("dave"));
			assertTrue(mAccountDb.getSecurePolicyFlag("dave"));
			assertNull(mAccountDb.getSecret("dave"));
			assertTrue(mAccountDb.decryptSecret("dave", "passphrase1"));
			assertEquals(SECRET, mAccountDb.getSecret("dave"));
		}
	}

	@Test
	public void cancelledPolicyPassphraseSavesNothing() {
		AuthenticatorActivity saver = Robolectric.buildActivity(AuthenticatorActivity.class,
				insertIntent("otpauth://totp/dave?secret=" + SECRET + "&policyflag=1")).setup().get();
		IntentForResult set = shadowOf(saver).getNextStartedActivityForResult();

		// Cancelling the passphrase screen must cancel the whole insert.
		shadowOf(saver).receiveResult(set.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(saver).getResultCode());
		assertEquals(saver.getString(R.string.error_policy_not_set), ShadowToast.getTextOfLatestToast());
		// Nothing is saved when the policy passphrase is not set.
		assertEquals(0, mAccountDb.getNames(new ArrayList<String>()));
	}

	@Test
	public void manualEntrySavesABase32KeyOnly() {
		EnterKeyActivity entry = Robolectric.buildActivity(EnterKeyActivity.class).setup().get();
		((EditText) entry.findViewById(R.id.account_name)).setText("erin");
		EditText key = entry.findViewById(R.id.key_value);

		// The digit 1 and the exclamation mark are outside the Base32 alphabet, so the key field
		// shows an error and nothing is saved.
		key.setText("ABC1!");
		entry.findViewById(R.id.add).performClick();
		assertEquals(entry.getString(R.string.enter_key_illegal_char), key.getError().toString());
		assertNull(mAccountDb.getSecret("erin"));

		key.setText(SECRET);
		entry.findViewById(R.id.add).performClick();
		// A valid key is saved and the main screen is opened with FLAG_ACTIVITY_CLEAR_TOP.
		assertEquals(SECRET, mAccountDb.getSecret("erin"));
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(AuthenticatorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void lockedAccountOpensThePassphrasePrompt() {
		mAccountDb.update("frank", SECRET, false, false);
		// Storing the encrypted secret locks the account.
		mAccountDb.storeEncryptedSecret("frank", mAccountDb.encryptSecret(SECRET, "passphrase1"));

		AuthenticatorActivity main = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();

		// Starting the main screen with a locked account goes straight to the passphrase prompt,
		// with the account name in the user extra.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(EnterPassphraseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("frank", next.getStringExtra("user"));
	}

	@Test
	public void emptyMainScreenOpensTheScanner() {
		AuthenticatorActivity main = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();

		// With no accounts, the main screen opens the scanner for a result on its own.
		IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AddOtherAccountActivity.class.getName(), next.intent.getComponent().getClassName());
	}

	@Test
	public void mainMenuAddOpensTheScanner() {
		// Having one account keeps the main screen from opening the scanner by itself, so the
		// start recorded below comes from the menu click.
		mAccountDb.update("gina", SECRET, false, false);
		AuthenticatorActivity main = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();

		shadowOf(main).clickMenuItem(R.id.add);
		assertEquals(AddOtherAccountActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void scanScreenMenuOpensHowItWorks() {
		AddOtherAccountActivity scan = Robolectric.buildActivity(AddOtherAccountActivity.class).setup().get();
		shadowOf(scan).clickMenuItem(R.id.how_it_works);

		Intent next = shadowOf(scan).getNextStartedActivity();
		assertEquals(IntroEnterPasswordActivity.class.getName(), next.getComponent().getClassName());
		IntroEnterPasswordActivity page = Robolectric.buildActivity(IntroEnterPasswordActivity.class, next).setup().get();
		// The details text is the string resource rendered as HTML, compared as plain text.
		assertEquals(Html.fromHtml(page.getString(R.string.howitworks_page_enter_password_details)).toString(),
				((TextView) page.findViewById(R.id.details)).getText().toString());
	}
}
