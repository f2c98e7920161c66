/*
 * Runs the voicemail screen: it shows the enable toggle, the attachment email and the message
 * counts, fetches settings from the server on create and saves them on back. Settings move between
 * the widgets and VoicemailSettings through collectSettings and applySettings, and savedSettings
 * holds the fetched copy that hasChanges compares against. Only one background SettingsTask is
 * kept in runningTask, and the task clears it itself. The static messages list is shared with
 * VoicemailList, and counts are redrawn through handler message 0.
 */
package com.dalromex.dbtel.features.voicemail;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.util.NotificationHelper;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.sip.SipEventListener;
import com.jalvatra.sip.SipException;
import com.jalvatra.util.Logger;

import java.util.ArrayList;

/**
 * Main activity for handling voicemail
 */
public class MainVoicemailActivity extends BaseActivity {
	private VoicemailSettings savedSettings;
	private ToggleButton enableToggle;
	private EditText emailField;
	/**
	 * Set by fetchSettings or saveSettings and reset to null by the task when it ends or by
	 * cancelTask; while non-null, no other task starts.
	 */
	SettingsTask runningTask;
	/**
	 * Message 0 sent here makes ActivityHandler call updateCounts on this activity's thread.
	 */
	Handler handler = new ActivityHandler(this);
  /**
   * Raw list of VoicemailEntry shared by the voicemail screens; messageType 0 is unheard, 1 heard
   * and 2 old, as counted below.
   */
  public static ArrayList messages= new ArrayList();
	
  
	/** Called when the activity is first created. */
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voicemail_main_activity);
		enableToggle=(ToggleButton)findViewById(R.id.voicemail_toggle_btn);
		// The listener is attached before any state is applied, so later setChecked calls from
		// updateToggle run it too.
		enableToggle.setOnCheckedChangeListener(new ModeToggleListener(this));
		enableToggle.setChecked(false);
		
		LinearLayout new_unheard=(LinearLayout)findViewById(R.id.voicemail_new_unheard_row);
		new_unheard.setOnClickListener(new NewUnheardClickListener(this));
		
		
		LinearLayout old=(LinearLayout)findViewById(R.id.voicemail_old);
		old.setOnClickListener(new OldClickListener(this));
		
		emailField = (EditText) findViewById(R.id.voicemail_send_mail);
	  AccountConfig ac= VippieApplication.getSettings();
	  
	  
	  if(!ac.getDisplayName().equals(""))
		{
		 
			 emailField.setText(VippieApplication.getSettings().getDisplayName());
		}
	  else
	  {
		  if(!ac.isMuted())
			  
		  {
			  
		  }
	  }
		LinearLayout greeting = (LinearLayout) findViewById(R.id.voicemail_record_greeting);
		greeting.setOnClickListener(new CallGreetingClickListener(this));
		
		// display current settings, with the stored voicemail mode until the server's arrives
		final VoicemailSettings current = collectSettings();
		// Until the server answers, the mode shown comes from the account's isNatTraversal flag;
		// the email comes from the field filled above.
		current.mode = ac.isNatTraversal() ? VoicemailSettings.MODE_ENABLED : VoicemailSettings.MODE_DISABLED;
		// Applying an enabled mode checks the toggle, which fires ModeToggleListener and so
		// requests the message list.
		applySettings(current);
		//and later load settings from the server
		fetchSettings();
		
		
		
	}
	/**
	 * Asks the SIP voicemail manager for messages, then always schedules a count refresh 2000 ms
	 * later, even when the request threw.
	 */
	protected void loadVoicemails()
	{
		try {
			VippieApplication.getSipManager().getVoicemailManager().requestMessages();
			
		} catch (SipException e) {
			Logger.error("Error getting voicemails");
		}
		 handler.sendEmptyMessageDelayed(0, 2000);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		final VoicemailSettings current = collectSettings();
		// With unsaved changes the back press starts SaveSettingsTask, which finishes the activity
		// itself when done or cancelled; otherwise the normal back behaviour runs.
		if (hasChanges(current)) {
			saveSettings(current);
		}
		else {
			super.onBackPressed();
		}
	}
	
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}
	
	final VoicemailSettings collectSettings() {
		final VoicemailSettings settings = new VoicemailSettings();
		settings.email = emailField.getText().toString();
		settings.mode = enableToggle.isChecked() ? VoicemailSettings.MODE_ENABLED : VoicemailSettings.MODE_DISABLED;
		return settings;
	}
	
	protected void setSavedSettings(final VoicemailSettings settings) {
		savedSettings = settings;
	}
	
	/**
	 * Pushes settings to the email field, the account config (email through setProxy, enabled
	 * unless the mode is disabled) and then the toggle and panel.
	 */
	protected void applySettings(final VoicemailSettings settings) {
		final String email = settings.email;
		setEmail(email);
		final AccountConfig account = VippieApplication.getSettings();
		account.setProxy(email); 

		// also enable or disable the account depending on the mode selected
		account.setEnabled(!settings.mode.equals(VoicemailSettings.MODE_DISABLED));

		updateToggle(settings);
		updatePanel(settings);
	}
	
	/**
	 * Properly apply the mode changes after the settings were saved on the server.
	 * 
	 * @param settings the new settings
	 */
	protected void applyMode(final VoicemailSettings settings) {
		// Any mode other than "-1" counts as enabled, so MODE_ENABLED "0" or another server value
		// turns message waiting on.
		final boolean flag = !settings.mode.equals(VoicemailSettings.MODE_DISABLED);
		
		VippieApplication.getSettings().setEnabled(flag);
				
		if (flag) {
			// enable message waiting
			VippieApplication.getSipManager().getMwiController().enable();
		}
		else {
			// disable message waiting
			VippieApplication.getSipManager().getMwiController().disable();
		}
	}
	
	private void updateToggle(final VoicemailSettings settings) {
		if ((settings != null) && (settings.mode != null)) {
			enableToggle.setEnabled(true);

			final boolean checked = !settings.mode.equals(VoicemailSettings.MODE_DISABLED);
			// Only calls setChecked on a real change, since each call runs ModeToggleListener,
			// which calls applySettings again; matching the state ends that chain.
			if (enableToggle.isChecked() != checked) {
				enableToggle.setChecked(checked);
			}
		}
		else {
			enableToggle.setEnabled(false);
		}
	}
	
	/**
	 * Hides the main panel for a disabled mode and shows it otherwise; a null settings or mode
	 * leaves both panel and toggle as they are.
	 */
	protected void updatePanel(final VoicemailSettings current) {
		if ((current != null) && (current.mode != null)) {
			enableToggle.setEnabled(true);

			View panel = findViewById(R.id.voicemail_main_panel);
			if (panel != null) {
				panel.setVisibility(VoicemailSettings.MODE_DISABLED.equals(current.mode) ? View.GONE : View.VISIBLE);
			}
		}
	}
	
	
	protected void setEmail(final String email) {
		if (emailField != null) {
			emailField.setText(email);
		}
	}
	
	
	/**
	 * False when either side is null, so if the server fetch failed and savedSettings was never
	 * set, back exits without saving. Equality compares mode and email.
	 */
	private boolean hasChanges(final VoicemailSettings settings) {
		return (settings != null) && (savedSettings != null) && !settings.equals(savedSettings);
	}
	
	private void cancelTask() {
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
	}
	

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		//clear the notification counter
		NotificationHelper.clearVoicemailNotification(getApplicationContext());
		//on resume add message listener
		VippieApplication.getSipManager().getMwiController().addListener(sipListener);
		//update the counts
		updateCounts();
		super.onResume();
	}
	@Override
	protected void onPause() {
		//on pause remove listener for sip messages
		VippieApplication.getSipManager().getMwiController().removeListener(sipListener);
		super.onPause();
	}
	private SipEventListener sipListener = new SipStatusListener(this);
	
	/**
	 * Writes "unheard/heard" and the old count; for types 0, 0, 1 and 2 the rows read "2/1" and
	 * "1". Missing views are skipped.
	 */
	final void updateCounts(){
		TextView countNU= (TextView) findViewById(R.id.voicemail_text_new_unheard_count);
		if(countNU!=null){
		countNU.setText(String.valueOf(this.countUnheard()) + "/"+String.valueOf(this.countHeard()));
		}
		TextView countO= (TextView) findViewById(R.id.voicemail_text_old_count);
		if(countO!=null){;
		countO.setText(String.valueOf(this.countOld()));
		}
	}
	//return number of heard messages in the list
	private int countHeard(){
		int count=0;
		for(int i=0;i<messages.size();i++){
			if( ((VoicemailEntry)messages.get(i)).messageType==1 )
				count++;
		}
	
		return count;
	}
	//return number of old messages
	private int countOld(){
		int count =0;
		for(int i= 0;i<messages.size();i++){
			if(((VoicemailEntry)messages.get(i)).messageType==2)
				count++;
		}
		return count;
	}
	//return number of unheared
	private int countUnheard(){
		int count=0;
		for(int i=0;i<messages.size();i++){
			if(((VoicemailEntry)messages.get(i)).messageType==0 )
				count++;
		}
		return count;
	}
	/**
	 * Changes only the first entry with this id; an unknown id changes nothing.
	 */
	public static void setStatus(String id, int status) {
		for (int i=0;i<messages.size();i++) {
			if (((VoicemailEntry)messages.get(i)).id.equals(id)){
				((VoicemailEntry)messages.get(i)).messageType=status;
				break;
			}
		}
	}
	public static void removeMessage(String id) {
		for (int i=0;i<messages.size();i++) {
			if (((VoicemailEntry)messages.get(i)).id.equals(id)){
				messages.remove(i);
				break;
			}
		}
	}
	/**
	 * Clear all the voicemails
	 */
  public static void clearMessages(){
	  messages.clear();
  }
	/**
	 * Merges a server XML list into messages: input without a closing message tag is ignored,
	 * known ids take the parsed messageType and drop out of the parsed list, and what remains is
	 * appended. For example, stored id 7 as type 0 and parsed ids 7 (type 1) and 9 (type 0) leave
	 * 7 as heard and add 9.
	 */
	public static void parseMessageList(String xml) {
		if (!xml.contains("</voicemail_message>")) {
			return;
		}
		
		int start = xml.indexOf("<voicemail_messages>");
		String body = "";
		// When the list tag is missing, body stays empty and the parser receives an
		// empty string.
		if (start >= 0) {
			body = xml.substring(start);
			Logger.verbose("SipMessagesManager: " + xml);
		}

	
		VoicemailXmlParser parser = new VoicemailXmlParser();
		
		if (parser.parseVoicemailXml(body)) {
			ArrayList m2= new ArrayList();
			m2= parser.getVoicemails();
			
			for(int i=0;i<messages.size();i++){
				for(int j=0;j<m2.size();j++){
					if(((VoicemailEntry) m2.get(j)).id.equals(((VoicemailEntry) messages.get(i)).id)){
						((VoicemailEntry) messages.get(i)).messageType=((VoicemailEntry) m2.get(j)).messageType;
						m2.remove(j);
					}
				}
			}
				if(m2.size()>0){
				messages.addAll(m2);
				}
		}
	}
	
	/**
	 * Retrieve settings from the server in the background if no other task is already running.
	 */
	private void fetchSettings() {
		// Does nothing while a fetch or save is still running, since both share runningTask.
		if (runningTask == null) {
			runningTask = new RetrieveSettingsTask(this, 
					getString(R.string.please_wait), 
					getString(R.string.voicemail_retrieving_settings));
			runningTask.execute(new Void[0]);
		}
	}
	
	/**
	 * Save the specified settings in the background if no other task is already running.
	 * 
	 * @param settings the settings to save
	 */
	private void saveSettings(VoicemailSettings settings) {
		if (runningTask == null) {
			runningTask = new SaveSettingsTask(this, settings, 
					getString(R.string.please_wait), 
					getString(R.string.voicemail_saving_settings));
			runningTask.execute(new Void[0]);
		}
	}
	
}
