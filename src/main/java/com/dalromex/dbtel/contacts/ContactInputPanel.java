package com.dalromex.dbtel.contacts;

import android.app.Activity;
import android.content.Intent;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

/**
 *	Class to hold contact selection panel and perform all used actions with it
 */
public class ContactInputPanel implements View.OnClickListener {

	//ui components
	private View panel;
	/**
	 * Must be in the activity layout; the constructor fails with a NullPointerException if it is
	 * missing.
	 */
	private EditText recipientInput;
	private ImageButton pickButton;
	private Activity activity;
	//init arguments
	private int numberTypesFilter = Integer.MAX_VALUE;
	
	/**
	 *	Init panel in this activity using passed layout view id
	 */
	public ContactInputPanel(Activity activity, int panelViewId) {
		this.activity = activity;
		// Only the panel id is checked. The input and pick button are looked up in the whole
		// activity layout, not inside the panel.
		panel = activity.findViewById(panelViewId);
		if(panel == null){
			throw new IllegalArgumentException("Panel view with specified id not defined!");
		}
		recipientInput = (EditText) activity.findViewById(R.id.edt_recipient_number);
		recipientInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		pickButton = (ImageButton) activity.findViewById(R.id.btn_pick_contact);
		pickButton.setOnClickListener(this);
	}
	
	/**
	 *	Init panel with default contact panel view
	 */
	public ContactInputPanel(Activity activity){
		this(activity,R.id.contact_input_panel);
	}
	
	public void setHint(int hintTextId){
		recipientInput.setHint(hintTextId);
	}
	
	/**
	 *	Process activity result intent
	 *	@return true - if data was processed  
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10001, used by launchContactPicker, is handled. A cancelled pick
		// returns false so the caller can handle it.
		switch (requestCode) {
		case 10001:
			if(resultCode == Activity.RESULT_OK){
				readPickedUri(data);
				return true;
			}
			break;
		}
		return false;
	}
	
	public EditText getRecipientInput() {
		return recipientInput;
	}

	/**
	 * A disabled panel takes neither typing nor picking.
	 */
	public void setInputEnabled(boolean enabled) {
		recipientInput.setEnabled(enabled);
		pickButton.setEnabled(enabled);
	}
	
	/**
	 *	Hide or show panel
	 */
	public void setPanelVisible(boolean visible){
		panel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Handle panel data
	 */
	private void readPickedUri(Intent data) {
		// The picker sends back the chosen number under the "uri" extra, as returnUriResult does.
		// Only the user part goes into the input field.
		Uri uri = (Uri) data.getParcelableExtra("uri");
		if (uri != null) {
			recipientInput.setText(uri.getUser());
		} else {
			Logger.warn("No uri in activity result!");
		}
	}
	
	/**
	 *	Panel items action handler
	 */
	@Override
	public void onClick(View view) {
		if(view == pickButton){
			launchContactPicker();
		}
	}
	
	/**
	 * Launch picker activity
	 */
	private void launchContactPicker() {
		Intent intent = new Intent(activity, ContactsActivity.class);
		ContactsActivity.setPickMode(ContactsPickMode.PICK_PHONE_NUMBER, intent);
		if(numberTypesFilter != 0){
			intent.putExtra("contact_number_types_filter", numberTypesFilter);
		}
		// The request code must match the one handleActivityResult checks.
		activity.startActivityForResult(intent, 10001);	
	}
	
	public void setNumberTypesFilter(int numberTypesFilter) {
		this.numberTypesFilter = numberTypesFilter;
	}
}
