/*
 * Opens an advanced settings screen for the first account name in the account database, shown as a
 * preference fragment that fills the whole content area. The fragment picks one of three
 * preference layouts from that account's flags. It rebuilds the layout on each resume, so changes
 * to the flags show up when the user comes back.
 */
package uk.co.fenlafen.android.signify;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import java.util.ArrayList;

import net.rensabex.smartid.android.R;

import uk.co.fenlafen.android.signify.testability.DependencyInjector;

@SuppressWarnings("deprecation")
public class AdvanceSettingsActivity extends Activity {
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private AccountDb mAccountDB;
	private String mUserEmail;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccountDB = DependencyInjector.getAccountDb();
		
		ArrayList<String> usernames = new ArrayList<String>();
		// getNames fills the list; get(0) below expects at least one account and throws
		// IndexOutOfBoundsException on an empty list.
		mAccountDB.getNames(usernames);
		
		mUserEmail = usernames.get(0);
		
		// Display the fragment as the main content.
		mFragmentManager = getFragmentManager();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		AdvancePreferenceFragment advancePreferenceFragment = new AdvancePreferenceFragment();
		Bundle bundle = new Bundle();
		// The account name travels as the "user" argument, which the fragment reads back in its
		// own onCreate.
		bundle.putString("user", mUserEmail);
		advancePreferenceFragment.setArguments(bundle);
		mFragmentTransaction.replace(android.R.id.content, advancePreferenceFragment);
		mFragmentTransaction.commit();
		
	}
	
	public static class AdvancePreferenceFragment extends PreferenceFragment {  

		private String mUserEmail;
		private AccountDb mAccountDB;
		
		@Override  
		public void onCreate(Bundle savedInstanceState) {  
			super.onCreate(savedInstanceState);
			
			mUserEmail = getArguments().getString("user");
			
			mAccountDB = DependencyInjector.getAccountDb();
			
			setPreferenceFile(mUserEmail);
		}  
		
		@Override
		public void onResume() {
			super.onResume();
			
			// The layout is rebuilt here as well as in onCreate, so it follows any change to the
			// flags made while the screen was hidden.
			setPreferenceFile(mUserEmail);
		}

		private void setPreferenceFile(String userEmail) {
			PreferenceScreen preferenceScreen = getPreferenceScreen();
			
			// addPreferencesFromResource adds to the current screen, so old entries are removed
			// first to avoid duplicates; on the first call there is no screen yet.
			if(preferenceScreen != null)
				preferenceScreen.removeAll();
			
			// The policy flag takes precedence over the secure flag, and with neither set the
			// basic layout is used.
			if(mAccountDB.getSecurePolicyFlag(userEmail)) {
				addPreferencesFromResource(R.xml.preference_advance_policy);
			}else if (mAccountDB.getSecureFlag(userEmail)) { 
				addPreferencesFromResource(R.xml.preference_advance_set);
			}else {
				addPreferencesFromResource(R.xml.preference_advance);
			}
		}
	}  
}
