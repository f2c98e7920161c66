/*
 * Shows a chooser for how to call one number, either as a VoIP call or, when call-through is
 * enabled in settings, through a call-through access number. onCreate reads the number from the
 * launching intent, titles the dialog with a service label or the contact's name, and fills the
 * list. A list click picks the call path by row position, so the adapter's row order must match
 * the switch in onListItemClick.
 */
package com.dalromex.dbtel.dialer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.dbtel.ListBaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.settings.AppSettings;
import com.dalromex.dbtel.settings.SettingsManagerImpl;
import com.dalromex.dbtel.settings.SettingsStore;
import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class CallTypeChooseActivity extends ListBaseActivity
{
  /**
   * Target number with any "sip:" text removed; null only when the intent had no extra, in which
   * case the activity finishes at once.
   */
  private String phoneNumber;

  /**
   * Read once in onCreate; it decides whether the list has one row or two, so the switch's case 1
   * can only be reached when this is true.
   */
  private boolean callThruEnabled;

  private TextView titleView;

  @Override
  protected void onCreate(final Bundle arg0)
  {
    super.onCreate(arg0);

    final Intent i = this.getIntent();
    phoneNumber = i.getStringExtra("EXTRA_NUMBER");
    // Read before the null check so createModeAdapter sees the setting for this launch.
    callThruEnabled = SettingsManagerImpl.getInstance().isCallthruEnabled();

    if (phoneNumber == null)
      finish();
    else
    {
      // replace removes every "sip:" occurrence, so "sip:4412" becomes "4412" before the contact
      // lookup and the title.
      phoneNumber = phoneNumber.replace("sip:", "");
      setContentView(R.layout.native_callmode_dialog);
      titleView = (TextView) findViewById(R.id.dialog_title);
      final Contact c = VippieApplication.getContactsCache().findContactByNumber(phoneNumber,
          false);
      // The two short service numbers get fixed labels instead of a contact lookup; the lookup
      // result c is used only in the last branch.
      if (phoneNumber.equals("181"))
        titleView.setText("CSR");
      else if (phoneNumber.equals("123"))
        titleView.setText("Top up");
      else
        titleView.setText(VippieApplication.resolveContactName(
            c, phoneNumber));
      setListAdapter(createModeAdapter());
    }
  }

  /**
   * Finishing on stop closes the chooser once it is no longer visible, so returning to the app
   * never shows a leftover choice.
   */
  @Override
  public void onStop()
  {
    super.onStop();
    finish();
  }

  @Override
  public void onListItemClick(final ListView _l, final View _v,
      final int _position, final long _id)
  {
    switch (_position)
    {
      case 0:
        callVoip();
        break;
      case 1:
        callThru();
        break;
    }
  }

  /**
   * Builds a SIP URI whose first part is "int" plus the number, places it directly and then
   * releases the URI object. setSkipNextCall(true) is set before the call is placed.
   */
  private void callVoip()
  {
    final SipUri number = SipUri.create("int"+phoneNumber,
        "", phoneNumber,
        "");
    VippieApplication.setSkipNextCall(true);
    VippieApplication.callDirect(this, number);
    number.release();
  }

  /**
   * Dials the call-through access number, then the PIN, then the target, with ",," between them as
   * pause characters in the dial string. With access number 5550100, PIN 1234 and target 4412 the
   * dialed string is "5550100,,1234,,4412". If no access number is configured, only a long toast
   * is shown and nothing is dialed.
   */
  private void callThru()
  {
    phoneNumber = phoneNumber.replace("sip:", "");
    final String callThruNumber = SettingsManagerImpl.getInstance()
        .getCallthruNumber();
    Logger.debug("Callthrunumber: " + callThruNumber);
    if (callThruNumber == null || callThruNumber.equals(""))
    {
      final Context appContext = getApplicationContext();
      Toast.makeText(
          appContext,
          appContext
              .getString(R.string.error_configure_call_thru),
          Toast.LENGTH_LONG).show();
    }
    else
    {
      // The access number is stored as the default number before the call is placed.
      VippieApplication.setDefaultNumber(callThruNumber);
      VippieApplication.placeCall(String.format("%s,,%s,,%s",
          callThruNumber, getPin(), phoneNumber));
    }
  }

  /**
   * Returns the PIN stored under "settings_key_pin" in the account settings.
   */
  private String getPin()
  {
    final AppSettings settings = VippieApplication.getSettings();
    final SettingsStore accountSettings = settings
        .getAccountSettings();
    return accountSettings.getSetting("settings_key_pin")
        .getValue();
  }

  private ListAdapter createModeAdapter()
  {
    // Call-through is offered only when it is enabled in settings.
    final String[] modes = callThruEnabled ? new String[] {
        getString(R.string.call_voip),
        getString(R.string.call_thru) } : new String[] {
        getString(R.string.call_voip) };

    // Rows use the platform's one-line list item layout; position 0 is always VoIP and position 1
    // exists only when call-through is enabled.
    return new ArrayAdapter<String>(this,
        android.R.layout.simple_list_item_1, modes);
  }
}
