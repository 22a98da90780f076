package uk.co.fenlafen.android.signify.testability;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

/**
 *  A minimal subclass of the Activity class that has overridden startActivity() and startActivityForResult()
 *  methods so that they can be controlled by testability components.
 */
public class TestableActivity extends Activity
{
	@Override
	public void startActivity(Intent intent)
	{
		// The listener is read on every call, so one set or cleared later applies to the next
		// start.
		StartActivityListener listener = DependencyInjector.getStartActivityListener();
		// With no listener the start always proceeds. A listener returning true suppresses it, and
		// it is never given the request code.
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
	/**
	 *  Sets the text on a textview, referenced by id, to be the Html version of the string, referenced by id.
	 */
	protected void setTextViewHtmlFromResource(int textViewId, int stringId)
	{
		// textViewId must name a TextView in the current content view, because both the assignment
		// and setText depend on it.
		TextView textView = findViewById(textViewId);
		setTextViewHtmlFromResource(textView, stringId);
	}
	/**
	 *  Sets the text on a textview to be the Html version of the string, referenced by id.
	 */
	protected void setTextViewHtmlFromResource(TextView textView, int stringId)
	{
		String text = getString(stringId);
		textView.setText(Html.fromHtml(text));
	}
	/**
	 *  Sets the text on a textview, referenced by id, to be the Html version of the given string.
	 */
	protected void setTextViewHtml(int textViewId, String text)
	{
		TextView textView = findViewById(textViewId);
		setTextViewHtml(textView, text);
	}
	/**
	 *  Sets the text on a textview to be the Html version of the given string.
	 */
	protected void setTextViewHtml(TextView textView, String text)
	{
		textView.setText(Html.fromHtml(text));
	}
}
