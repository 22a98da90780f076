/*
 * Shows a QR scanner for adding an account, with a button that opens manual key entry and a menu
 * that opens the about and how-it-works screens. The camera view decodes only between onResume and
 * onPause. Each decoded text is handed as a URI to AuthenticatorActivity with request code 1. When
 * that activity reports RESULT_OK, this screen returns RESULT_OK to its own caller and closes; any
 * other result leaves it open for another scan.
 */
package uk.co.fenlafen.android.signify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import net.rensabex.smartid.android.R;

import uk.co.fenlafen.android.common.ui.cameraview.ASCameraView;
import uk.co.fenlafen.android.common.ui.qrcameraview.ASQRCameraView;
import uk.co.fenlafen.android.signify.howitworks.IntroEnterPasswordActivity;
import uk.co.fenlafen.android.signify.testability.TestableActivity;

public class AddOtherAccountActivity extends TestableActivity implements ASQRCameraView.QRResultListener{
    
	//Log tag String
	private static String TAG = "AddOtherAccountActivity";
	
	// QR Viewer
	private ASQRCameraView mQRCameraView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_other_account);
                
        findViewById(R.id.manually_add_account).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                manuallyEnterAccountDetails();
            }
        });
        
        //Set up QR Camera View
        mQRCameraView = findViewById(R.id.as_qr_camera_view);
        // This activity gets decoded text through gotQRResult once onResume has started decoding.
        mQRCameraView.setResultListener(this);
    }
        
    private void manuallyEnterAccountDetails(){
        // The explicit class set below picks the target screen; ACTION_VIEW is only the action
        // that screen finds in its intent.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, EnterKeyActivity.class);
        startActivity(intent);
    }
    
    private void displayHowItWorksInstructions(){
        startActivity(new Intent(this, IntroEnterPasswordActivity.class));
    }
       
    @Override
    protected void onResume(){
        super.onResume();
        // The view is enabled before decoding starts, and onPause disables it again, so the camera
        // view is active only between resume and pause.
        mQRCameraView.enableView();
        mQRCameraView.startDecoding();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.scan_screen, menu );
        // Returning true makes the inflated menu visible.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.about:
                Intent intent = new Intent();
                intent.setClass(this, SettingsAboutActivity.class);
                startActivity(intent);
                break;
            case R.id.how_it_works:
                displayHowItWorksInstructions();
                break;
            default:
                // Items not handled here go to the base class, and its answer is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
       
    @Override
    protected void onPause(){
        // The view is disabled before super.onPause, which mirrors the order used in onResume.
        mQRCameraView.disableView();
        super.onPause();
    }
    
    /**
     * Called when QR has been decoded
     */
    @Override
    public void gotQRResult(String result, ASCameraView.Frame frame,
            long decodeTimeNanoseconds) {
        // The decoded text is used unchanged as the data URI, and request code 1 is what
        // onActivityResult checks for.
        Intent i = new Intent(Intent.ACTION_INSERT,
                Uri.parse(result), this, AuthenticatorActivity.class);
        Log.d(TAG, "Got QR Result");
        startActivityForResult(i, 1);
    }
    
    /**
     * Relays activity results back to the main manage accounts activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "OnActivityResult Result code:" + resultCode);
        Log.d(TAG, "OnActivityResult Request code:" + requestCode);
        // Only a successful result for request 1 closes this screen; a cancel or another code
        // leaves the scanner in place, and onResume restarts decoding.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "HERE");
            // setResult has to come before finish for the caller to see RESULT_OK.
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
}
