/*
 * Runs the main dialer screen: a digits-only dialpad, a balance button, contact icons and a
 * registration status bar. SIP, presence, balance and XMPP events reach this activity through
 * listener objects that post work to a single message handler, which updates the views on the UI
 * thread. Listeners are added on resume and removed on pause, and refreshOrDefer uses the paused
 * flag to decide whether a view refresh is posted now or only recorded. Menu items and helper
 * methods launch the other dialer screens, such as rate check, contact editing and recharge.
 */
package com.dalromex.dbtel.dialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.Intents;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.callslog.CallLogRepository;
import com.dalromex.dbtel.contacts.ContactInfoActivity;
import com.dalromex.dbtel.dialer.widget.Dialpad;
import com.dalromex.dbtel.dialer.widget.StatusBar;
import com.dalromex.dbtel.features.balance.BalanceInfo;
import com.dalromex.dbtel.features.balance.BalanceListener;
import com.dalromex.dbtel.features.balance.BalanceSource;
import com.dalromex.dbtel.features.balance.BalanceTrigger;
import com.dalromex.dbtel.features.recharge.RechargeActivity;
import com.dalromex.dbtel.util.ActivityLauncher;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.contacts.Contact;
import com.jalvatra.settings.BaseSettings;
import com.jalvatra.sip.SipEventCallback;
import com.jalvatra.sip.SipMessage2;
import com.jalvatra.util.Logger;

import java.text.DecimalFormat;

public class DialerActivity extends DialerActivity2 implements DialogInterface.OnDismissListener
{
  private static final DecimalFormat rateFormat = new DecimalFormat("0.00");
  
  /**
   * Set to this activity in onCreate before the dialer helper is created, which is built with it.
   */
  DialerActivity self;

  private Animation fadeIn;

  private Animation fadeOut;
  
  StatusBar statusBar;
  Dialpad dialpad;

  private AlertDialog pendingDialog;


  private DialpadListener2 dialpadListener = new DialpadListener2(this);
  Button balanceButton;
  ImageView addContactIcon;
  ImageView clearNumberIcon;

  
  /**
   * While true, refreshOrDefer(false) defers the refresh
   */
  private boolean paused = false;
  
  /**
   * Set when refreshOrDefer deferred a refresh, cleared when a refresh is posted
   */
  private boolean refreshDeferred = false;
  
  /**
   * Null when the balance feature is unavailable; each use checks for null first.
   */
  private BalanceSource balanceManager;
  private BalanceListener balanceListener = new DialerBalanceListener(this);
  
  
  
  Handler handler = new DialerMessageHandler(this);
  
  private final ContactMenuListener registrationListener = new ContactMenuListener(this);
  private final XmppMessageHandler phoneListener = new XmppMessageHandler(this);
  private final XmppConnectionListener callStateListener = new XmppConnectionListener(this);

  private AlertDialog activeDialog;

  
  long lastUpdateTime;

  final ContactImageCallback refreshHelper = new ContactImageCallback(this);

  SearchingDialog dialerHelper;
  
  
  /**
   * Posts a view refresh, or only marks it as deferred when not safe and paused
   */
  synchronized void refreshOrDefer(boolean safe)
  {
    if(!safe && paused)
    {
      refreshDeferred = true;
    }
    else
    {
      refreshDeferred = false;
      handler.sendEmptyMessage(4);
    }
  }
  
  final String getNumber()
  {
    // Reads the digits currently entered on the dialpad.
    return dialpad.getNumber();
  }

 
  
  private final SipEventCallback sipCallback = new SipEventListener(this);
  
  @Override
  public void onCreate(Bundle _state)
  {
    super.onCreate(_state);
    self = this;
    
    fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    
		
    // Built before the dialpad is wired up.
    createDialerHelper();

    
    
    statusBar = (StatusBar) findViewById(R.id.dialpad_status_bar);
	  // initialize dialpad
	  dialpad = (Dialpad) findViewById(R.id.dialer_dialpad);
	  dialpad.setListener(dialpadListener);
	  dialpad.setVisibility(View.VISIBLE);
	    dialpad.setOnlyDigits(true);
    
	  
	  
    addContactIcon = (ImageView) findViewById(R.id.add_contact_icon);
    clearNumberIcon = (ImageView) findViewById(R.id.clear_number_icon);
    balanceButton = (Button)findViewById(R.id.dialpad_btn_balance);
    
    
    balanceButton.setOnClickListener(new DialerClickListener(this));
    addContactIcon.setOnClickListener(new CallButtonListener(this));
    clearNumberIcon.setOnClickListener(new RefreshClickListener(this));
    
    
    // A registration that already failed before this screen opened is shown at once instead of
    // waiting for the next SIP event.
    if (getSipEngine().isRegistrationFailed())
      onSipFailed();
    
    balanceManager = VippieApplication.getFeatures().getBalance();
    if(balanceManager != null)
    {
      balanceManager.addListener(balanceListener);
      // A balance already known to the service is posted as message 5 with its display text, so
      // the button need not wait for the next update.
      BalanceInfo info = balanceManager.getBalance();
      if(info != null)
      {        
        handler.sendMessage(handler.obtainMessage(5, info.displayBalance));
      }
    }
    
    handler.sendEmptyMessage(10);
        
  }
  

  @Override
  protected void onResume()
  {
    super.onResume();
    synchronized (this)
    {
      paused = false;
    }
    registerSipListener();
    
    // Presence listening is registered before the status refresh is posted.
    refreshView();

    // vibrate when pressing buttons, play keypad sounds
    final BaseSettings settings = VippieApplication.getSettings();
    // Key feedback follows isKeepAlive() for vibration and isPublished() for sounds; onPause turns
    // both off.
    dialpad.setVibration(settings.isKeepAlive());
    dialpad.setSounds(settings.isPublished());
	
	  showPendingCount();
	  notifyBalanceRegistration();
	  
	  refreshOrDefer(true);    
  }
  
  private void registerSipListener() {
VippieApplication.getSipManager().getPresenceService()
      .addPresenceListener(sipCallback);
  }

  private void showPendingCount()
  {
	  final int missCalls = CallLogRepository.getInstance()
	      .getMissedCallCount();
	  // Only a positive missed-call count is passed on.
	  if (missCalls > 0)
	    onCountChanged(missCalls);
  }
  
  private void onCountChanged(int _newCount)
  {
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    synchronized (this)
    {
      paused = true;
    }
    // Presence listening stops while the screen is paused, and the dialpad is silenced with any
    // playing tone stopped so nothing sounds after the screen is left.
    unregisterListeners();
    
    dialpad.setVibration(false);
    dialpad.setSounds(false);

    dialpad.stopTones();
  }



  private void unregisterListeners()
  {
	  VippieApplication.getSipManager().getPresenceService()
        .removePresenceListener(sipCallback);
    VippieApplication.getXmppManager().removeContactListener(phoneListener);
  }
  
  @Override
  public void onDismiss(DialogInterface _dialog)
  {
    // The first check skips the lock for unrelated dialogs; the second, under the lock, clears
    // activeDialog only if the dismissed dialog is still the current one.
    if (_dialog == activeDialog)
    {
      synchronized (this)
      {
        if (activeDialog == _dialog)
          activeDialog = null;
      }
    }
  }
  
  /**
   * Posts a registration status update to the handler, so it is safe to call from the SIP
   * callbacks.
   */
  protected final void refreshView()
  {
    handler.post(new RegistrationStatusUpdater(this));
  }
  

  
  @Override
  protected void onDestroy()
  {
    // The contact image callback is cancelled before the rest of the teardown.
    refreshHelper.cancel();
    
    if(balanceManager != null)
    {
      balanceManager.removeListener(balanceListener);
      balanceManager = null;
    }
    super.onDestroy();
    
  }

  @Override
  protected void onNewIntent(Intent _intent)
  {
    super.onNewIntent(_intent);
  }

  @Override
  public boolean onKeyUp(int _keyCode, KeyEvent _event)
  {
    boolean handled;
    switch (_keyCode)
    {
      // The hardware CALL key dials the typed number when the dialpad is visible and is consumed
      // either way; BACK skips the superclass and reports the key as not handled.
      case KeyEvent.KEYCODE_CALL:
        if (isDialpadVisible())
          callFromDialpad();
        handled = true;
        break;
      case KeyEvent.KEYCODE_BACK:
      	handled = false;
        break;
      default:
        handled = super.onKeyUp(_keyCode, _event);
        break;
    }
    return handled;
  }

  /**
   * Dials only when the entered number is non-empty.
   */
  final void callFromDialpad()
  {
    Logger.debug("DialerActivity: callFromDialpad: getSipForNumber: "
        + dialpad.search(getNumber()));
    if (dialpad != null)
    {
      final String number = getNumber();
      if (!StringUtils.isEmpty(number))
        dialNumber(number);
      
    }
  }
  
  private void createDialerHelper()
  {
    dialerHelper = new SearchingDialog(self, new DialerCallActionsListener(this));
  }

  /**
   * The CALL key is counted as a menu key here, in addition to whatever the superclass treats as
   * one.
   */
  @Override
  protected boolean isMenuKey(int _keyCode)
  {
    boolean handled;
    switch (_keyCode)
    {
      case KeyEvent.KEYCODE_CALL:
        handled = true;
        break;
      default:
        handled = super.isMenuKey(_keyCode);
        break;
    }
    return handled;
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu _menu)
  {
    getMenuInflater().inflate(R.menu.dialer, _menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu _menu)
  {
	  // collect logs disabled
    _menu.findItem(R.id.dialer_menu_collect_logs).setVisible(false);
    return super.onPrepareOptionsMenu(_menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(final MenuItem _item)
  {
    boolean handled;
    switch (_item.getItemId())
    {
      
      case R.id.dialer_menu_quit:
        quitApp();
        handled = true;
        break;
      // Dials the number from the dialer_collect_logs_number string resource; this item is hidden
      // in onPrepareOptionsMenu.
      case R.id.dialer_menu_collect_logs:
        dialNumber(self.getCollectLogsNumber());
        handled = true;
        break;
      // Opens the rate check for the digits typed so far.
      case R.id.dialer_menu_checkrate:
        returnNumber(getNumber());
        handled = true;
        break;
      case 10:
      	openExternalView();
      	handled = true;
      	break;
      default:
        handled = super.onOptionsItemSelected(_item);
        break;
    }

    return handled;
  }
  
	private void openExternalView()
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(android.net.Uri.parse(""));
		startActivity(i);
	}
  
	public static void launchActivity(final Context _context)
	{
		ActivityLauncher.launch(_context);
	}

  
  
  @Override
  protected void onSipStarted()
  {
    super.onSipStarted();
  }
  
  @Override
  protected void onSipStopped()
  {
    super.onSipStopped();
    // Message 8 carries the not-registered string resource in arg1 for the handler to display.
    Message message = handler.obtainMessage(8, R.string.account_not_registered, 0);
    handler.sendMessage(message);
  }

  @Override
  protected void onSipFailed()
  {
    super.onSipFailed();
    refreshView();
  }

  @Override
  protected void onSipMessage(int _messageId, int _statusCode,
      String _reasonPhrase)
  {
    super.onSipMessage(_messageId, _statusCode, _reasonPhrase);
    refreshView();
  }
  
  private void notifyBalanceRegistration()
  {
    if(balanceManager != null)
    {
      // Asks the balance service for a refresh with the ON_REGISTRATION trigger each time the
      // screen resumes.
      balanceManager.refresh(BalanceTrigger.ON_REGISTRATION, "");
    }
  }
  
  @Override
  protected void onSipCallEvent( int _state, int _callId )
  {
    super.onSipCallEvent( _state, _callId );
  }
  
  @Override
  protected void onSipCallInfo( SipMessage2 _message )
  {
    super.onSipCallInfo( _message );
  }
  
  @Override
  protected void onSipUpdated()
  {
    super.onSipUpdated();
    // Any pending dialog is cancelled when the SIP state is updated.
    if(pendingDialog != null)
      pendingDialog.cancel();
  }
  
  public boolean isDialpadVisible()
  {
    return dialpad.getVisibility() == View.VISIBLE;
  }
  
  protected void quitApp()
  {
    VippieApplication.exitApplication();
    finish();
  }
  
  /**
   * The prefix extra is added only when non-empty, so an empty dialpad opens CheckrateActivity
   * with its input field shown instead of an automatic lookup.
   */
  protected void returnNumber( String prefix )
  {
    Intent intent = new Intent( this, CheckrateActivity.class );
    if ( prefix != null && prefix.length() > 0 )
    {
      intent.putExtra( "EXTRA_PREFIX", prefix );  
    }
    startActivity( intent );
  }
  
  protected void onDialpadCleared()
  {
  }
  
  /**
   * Opens the system insert-contact screen with the number prefilled as the phone field.
   */
  void insertContact(String number)
  {
    Intent intent = new Intent(Intent.ACTION_INSERT);
    intent.setType("vnd.android.cursor.dir/contact");
    intent.putExtra(Intents.Insert.PHONE, number);
    startActivity(intent);
  }
  
  /**
   * Same screen as viewContact, opened with ACTION_EDIT; both pass the contact id as
   * EXTRA_CONTACT_ID.
   */
  void editContact(Contact contact)
  {
    final Intent intent = new Intent(DialerActivity.this, ContactInfoActivity.class);
    intent.setAction(Intent.ACTION_EDIT);
    intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
    startActivity(intent);
  }
  
  /** Opens the conversation with the contact's selected number. */
  final void sendMessage(final Contact contact)
  {
    VippieApplication.openMessagesFor(this, contact.getSelectedNumber().getUri());
  }

  /** The number that the hidden "collect logs" menu item dials. */
  final String getCollectLogsNumber()
  {
    return getString(R.string.dialer_collect_logs_number);
  }
  
  final void viewContact(final Contact contact)
  {
    final Intent intent = new Intent(DialerActivity.this, ContactInfoActivity.class);
    intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
    startActivity(intent);
  }


  final void openRecharge()
  {
    Context context = getApplicationContext();
    Intent intent = new Intent(context, RechargeActivity.class);
    startActivity(intent);
  }
}
