package uk.co.fenlafen.android.signify.testability;

import android.content.Context;
import android.content.Intent;

/**
 *  A listener which can be invoked when the app attempts to 
 *  start an activity. The listener will be called before
 *  the activity is actually started, and will be passed
 *  the context it is being invoked from, and the intent passed to 
 *  the startActivity() or startActivityForResult() method of 
 *  the Activity. 
 *  
 *  The method should return a boolean value which determines
 *  whether or not the start activity goes ahead. If the return 
 *  value is <code>false</code>, the activity will be started normally.
 *  If the return value is <code>true</code> then the activity will not
 *  be started. A return value of <code>true</code> prevents the 
 *  actual starting of the activity and can be used to launch
 *  an alternative action...
 */
public interface StartActivityListener
{
	/**
	 *  Called when the app has tried to start another activity. 
	 *  @return <code>true</code> if the invocation should not continue and the relevant activity should not be started,
	 *  or <code>false</code> if the start should continue and the activity should start as normal.
	 */
	public boolean onStartActivityInvoked(Context from, Intent intent);
}
