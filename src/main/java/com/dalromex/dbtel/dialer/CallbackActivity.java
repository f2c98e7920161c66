/*
 * Runs a callback call: the user enters a source and a destination number, and the feature's call
 * service is asked to connect them. The start and end buttons live in a BottomBar that calls back
 * into this activity through BottomBarEventHandler, first to report its buttons in onBarRefreshed
 * and then to report presses in onButtonReset. Service progress comes back through the registered
 * listener and handler, which update the status text and control state through the package-visible
 * setters. The source number is remembered in account settings between runs.
 */
package com.dalromex.dbtel.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.contacts.ContactsActivity;
import com.dalromex.dbtel.contacts.ContactsPickMode;
import com.dalromex.dbtel.features.callback.CallbackService;
import com.dalromex.dbtel.settings.AppSettings;
import com.dalromex.dbtel.settings.Setting;
import com.dalromex.dbtel.settings.SettingsStore;
import com.dalromex.dbtel.widget.BottomBar;
import com.dalromex.dbtel.widget.BottomBarEventHandler;
import com.dalromex.dbtel.widget.Button;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

public class CallbackActivity extends Activity implements
    BottomBarEventHandler
{
  /**
   * Null when the feature is unavailable, in which case onCreate finishes without building the UI;
   * onDestroy also sets it to null after cleanup.
   */
  private CallbackService callbackManager;

  /**
   * Both button ids the bottom bar is asked to handle; onButtonReset switches on these same ids.
   */
  private static final int[] buttonIds = new int[] {
      R.id.btn_callback_accept, R.id.btn_callback_endcall };
  
  TextView statusText;
  private EditText sourceNumberEdit;
  private EditText destNumberEdit;
  /**
   * acceptButton and endCallButton are assigned only in onBarRefreshed, so setControlsEnabled and
   * the CALL key handling depend on the bar having refreshed first.
   */
  private Button acceptButton;
  private Button endCallButton;
  private Button sourceButton;
  private Button destButton;
  private BottomBar bottomBar;  

  private SettingsStore settings;
  Handler handler = new CallbackHandler(this);

  /**
   * The same listener object is added in onCreate and removed in onDestroy.
   */
  private com.dalromex.dbtel.features.callback.CallbackListener listener = new CallbackListener(this);

  @Override
  protected void onCreate(final Bundle arg0)
  {
    super.onCreate(arg0);

    callbackManager = VippieApplication.getFeatures().getDataService();
		settings = VippieApplication.getSettings().getAccountSettings();
    
    if (callbackManager == null)
    {
      finish();
    }
    else
    {
      setContentView(R.layout.callback);
      setTitle( R.string.callback_title );

      statusText = (TextView) findViewById( R.id.callback_status_text );
      sourceNumberEdit = (EditText) findViewById( R.id.callback_edit_number_src );
      destNumberEdit = (EditText) findViewById( R.id.callback_edit_number_dst );
      sourceButton = (Button) findViewById( R.id.callback_btn_number_src );
      destButton = (Button) findViewById( R.id.callback_btn_number_dst );
      bottomBar = (BottomBar)findViewById(R.id.callback_bottom_bar);
      bottomBar.setEventHandler(this);

      destButton.setOnClickListener(new RedialClickListener(this));

      // The listener is added only on the path where the service exists, matching the null check
      // in onDestroy.
      callbackManager.addListener(listener);

      final Setting srcNumSetting = settings
          .getSetting("settings_key_src_num_callback");
      // Prefills the source number with the one saved by saveSettings on an earlier start.
      sourceNumberEdit.setText(srcNumSetting.getValue());

      final String number = getIntent().getStringExtra("DST_NUM");
      if (getIntent().getStringExtra("DST_NUM") != null)
      {
        destNumberEdit.setText(number);
      }      
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Each resume returns to the idle state: start enabled, end disabled, fields editable and the
    // status blank.
    setControlsEnabled(true);
    setStatusText("");
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (callbackManager != null)
    {
      // An active call is hung up, given 100 ms, and then ended, the same order endCall uses,
      // before the listener is removed.
      if (callbackManager.isCallActive())
      {
        callbackManager.hangUp();
        try
        {
          Thread.sleep(100);
        }
        catch (final InterruptedException e)
        {
          Logger.logException(e);
        }

        callbackManager.endCall();
      }
      callbackManager.removeListener(listener);
      callbackManager = null;
    }
  }

  /**
   * The hardware CALL key acts as a press on the start button when it is enabled; the key counts
   * as consumed even when the button is disabled.
   */
  @Override
  public boolean onKeyDown(final int _keyCode, final KeyEvent _event)
  {
    boolean handled;
    switch (_keyCode)
    {
      case KeyEvent.KEYCODE_CALL:
        if (acceptButton.isEnabled())
          acceptButton.performClick();
        handled = true;
        break;
      default:
        handled = super.onKeyDown(_keyCode, _event);
        break;
    }
    return handled;
  }

  @Override
  protected void onActivityResult(final int _requestCode,
      final int _resultCode, final Intent _data)
  {
    // Request code 1 fills the source field and 2 fills the destination field; these must match
    // the codes passed to pickContact. Cancelled results and other codes go to the superclass.
    if (_resultCode == RESULT_OK)
      switch (_requestCode)
      {
        case 1:
          onContactPicked(sourceNumberEdit, _data);
          return;
        case 2:
          onContactPicked(destNumberEdit, _data);
          return;
      }

    super.onActivityResult(_requestCode, _resultCode, _data);
  }

  /**
   * Opens the contacts screen in phone-number pick mode; the chosen number comes back in
   * onActivityResult under the given request code.
   */
  void pickContact(final int _requestCode)
  {
    final Intent intent = new Intent(this, ContactsActivity.class);
    ContactsActivity.setPickMode(ContactsPickMode.PICK_PHONE_NUMBER, intent);
    startActivityForResult(intent, _requestCode);
  }

  private void onContactPicked(final EditText _edit, final Intent _data)
  {
    // The picked number is read from the "uri" parcelable extra; when it is absent the field is
    // left unchanged and a warning is logged.
    final Uri contactUri = (Uri) _data
        .getParcelableExtra("uri");
    if (contactUri != null)
      _edit.setText(contactUri.getNumber());
    else
      Logger.warn("No contact in activity result!");
  }

  private void hideKeyboard(final EditText _edit)
  {
    final InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    final IBinder windowToken = _edit.getWindowToken();
    im.hideSoftInputFromWindow(windowToken, 0);
  }
  
	/**
	 * Start places the call and then saves the source number, so the number is saved even if the
	 * service later reports a failure.
	 */
	@Override
	public void onButtonReset(Button button)
	{
		switch(button.getId())
		{
			case R.id.btn_callback_accept:
				startCall();
				saveSettings();
				break;
			case R.id.btn_callback_endcall:
				endCall();
				break;
		}
		
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.bottom_bar_callback;
	}

	@Override
	public int[] getButtonIds()
	{
		return buttonIds;
	}
	
	/**
	 * Called when the bar lays out its buttons; end call starts disabled because no call is
	 * running yet.
	 */
	@Override
	public void onBarRefreshed(BottomBar bar)
	{
		acceptButton = (Button)bar.findViewById(R.id.btn_callback_accept);
		endCallButton = (Button)bar.findViewById(R.id.btn_callback_endcall);
		
		endCallButton.setEnabled(false);
	}

  private void saveSettings()
  {
    settings.setString("settings_key_src_num_callback",
        sourceNumberEdit.getText().toString());
    settings.save();
  }

  /**
   * Locks the form and shows the connecting status before asking the service to connect; the
   * service reply arrives later through the listener.
   */
  private void startCall()
  {
    setControlsEnabled(false);
    setStatusResource(R.string.callback_status_connecting);

    final String sourceNumber = normalizeNumber(sourceNumberEdit.getText()
        .toString());
    final String destNumber = normalizeNumber(destNumberEdit.getText()
        .toString());
    final AppSettings appSettings = VippieApplication.getSettings();
    // The credentials passed to startCall come from getContact() and getHost() in that order, and
    // the call is started with 0 as its last argument.
    final String sipPassword = appSettings.getContact();
    final String sipUsername = appSettings.getHost();
    callbackManager.startCall(sipUsername, sipPassword, sourceNumber,
        destNumber, 0);
  }

  /**
   * Puts the form back into idle first, then hangs up, waits 100 ms on the calling thread and ends
   * the call.
   */
  private void endCall()
  {
    setControlsEnabled(true);
    setStatusText(null);
    callbackManager.hangUp();
    try
    {
      Thread.sleep(100);
    }
    catch (final InterruptedException e)
    {
      Logger.logException(e);
    }

    callbackManager.endCall();
  }
  
  void setStatusText(String text)
  {
  	statusText.setText(text);
  }
  
  void setStatusResource(int text)
  {
  	statusText.setText(text);
  }

  /**
   * Start and end are always in opposite states; the soft keyboard is hidden only when locking, so
   * it does not cover the status during a call.
   */
  void setControlsEnabled(final boolean _enabled)
  {
    acceptButton.setEnabled(_enabled);
    endCallButton.setEnabled(!_enabled);
    if (!_enabled)
    {
      hideKeyboard(sourceNumberEdit);
      hideKeyboard(destNumberEdit);
    }
    sourceButton.setEnabled(_enabled);
    destButton.setEnabled(_enabled);
    sourceNumberEdit.setEnabled(_enabled);
    destNumberEdit.setEnabled(_enabled);
  }

  /**
   * Removes dashes, then plus signs when the number starts with one, then a leading "00". For
   * "+44-20-555" the steps give "+4420555", then "4420555"; "0044 20" becomes "44 20". Spaces and
   * other characters are kept, and "+0044" loses both the plus and the "00".
   */
  private String normalizeNumber(final String _number)
  {
    String result = _number;

    if (result.contains("-"))
    {
      result = result.replaceAll("-", "");
    }
    if (result.startsWith("+"))
    {
      result = result.replace("+", "");
    }
    if (result.startsWith("00"))
    {
      // strip only the leading international prefix
      result = result.substring(2);
    }

    return result;
  }
}
