/*
 * Screen that shows or edits one XMPP contact, in a mode taken from the request_code extra. Mode
 * 101 edits with an editable JID, 102 edits with the JID locked, and 103, the default, hides the
 * edit fields. The left bottom bar button finishes with RESULT_OK, adding the typed JID and name
 * as an XmppContact under "contact" in the edit modes. The right button closes the screen without
 * setting a result. The fields and button labels are set only once the bottom bar reports it was
 * refreshed, because that is when its two buttons are found.
 */
package com.dalromex.dbtel.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.service.xmpp.XmppContact;
import com.dalromex.dbtel.service.xmpp.XmppUri;
import com.dalromex.dbtel.widget.BottomBar;
import com.dalromex.dbtel.widget.BottomBarEventHandler;
import com.dalromex.dbtel.widget.Button;
import com.jalvatra.util.Logger;

public class XmppContactActivity extends BaseActivity implements BottomBarEventHandler {

	/**
	 * Ids handed to BottomBar through getButtonIds; onButtonReset dispatches on the same two ids.
	 */
	private static final int[] buttonIds = new int[] {R.id.btn_left, R.id.btn_right};
	private TableLayout table;
	private EditText jid_edt;
	private EditText name_edt;
	private TextView tv;
	private BottomBar bottomBar;
	private Button leftButton;
	private Button rightButton;
	/**
	 * Mode code, which defaults to 103 here and in initFromIntent when the extra is missing.
	 */
	private int requestCode = 103;

	public static void putRequestCode(Intent intent, int requestCode) {
		intent.putExtra("request_code", requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmpp_contact_info);
		tv = (TextView) findViewById(R.id.contact_info_name);
		table = (TableLayout) findViewById(R.id.contact_info_edit);
		jid_edt = (EditText) findViewById(R.id.jid_edt);
		name_edt = (EditText) findViewById(R.id.name_edt);
		bottomBar = (BottomBar) findViewById(R.id.contact_info_bottom_bar);

        initFromIntent();

		bottomBar.setEventHandler(this);
	}

    private void initFromIntent() {
        Intent intent = getIntent();
        // Read before the bar's event handler is registered, because onBarRefreshed passes
        // requestCode to setupViews.
        requestCode = intent.getIntExtra("request_code", 103);

        XmppContact contact = getContactExtra();
        // The heading is left unset when no contact extra is present.
        if (contact != null) {
            tv.setText(contact.getName());
        }

        Logger.debug(String.format("Activity start in mode: %d", requestCode));
    }

	@Override
	public void onButtonReset(Button button) {
		switch (button.getId()) {
			case R.id.btn_left:
				saveAndFinish();
				break;
			case R.id.btn_right:
				cancelAndFinish();
				break;
		}
	}

	/**
	 * RESULT_OK is set in every mode, but in mode 103 the intent carries no contact.
	 */
	private void saveAndFinish() {
	    Intent intent = new Intent();

        putContactResult(intent);

		setResult(RESULT_OK, intent);
		finish();
	}

    private void putContactResult(Intent intent) {
        // Only modes 101 and 102 build a contact from the typed JID and name, and
        // XmppUri.fromString parses whatever text the field holds.
        switch (requestCode) {
            case 101:
            case 102:
                {
                    XmppUri uri = XmppUri.fromString(jid_edt.getText().toString());
                    String name = name_edt.getText().toString();
                    XmppContact contact = new XmppContact(uri, name);
                    intent.putExtra("contact", contact);
                } break;
        }
    }

	private void cancelAndFinish() {
		// No result is set, so the caller sees the default RESULT_CANCELED.
		finish();
	}

	@Override
	public int[] getButtonIds() {
		return buttonIds;
	}

	@Override
	public int getLayoutId() {
		return R.layout.bottom_bar_left_right;
	}

	@Override
	public void onBarRefreshed(BottomBar bar) {
		// The buttons come from the bar's own layout and are looked up only here. setEditMode
		// writes their labels, so setupViews must not run before this point.
		leftButton = (Button) bottomBar.findViewById(R.id.btn_left);
		rightButton = (Button) bottomBar.findViewById(R.id.btn_right);
		setupViews(requestCode);
	}

	private void setupViews(int mode) {
		Logger.debug(String.format("Setting views for: %d", requestCode));
        // An unknown mode leaves the fields and button labels as the layouts define them.
        switch (mode) {
			case 101:
				setEditMode(true);
				jid_edt.setEnabled(true);
				break;
			case 102:
				setEditMode(true);
				jid_edt.setEnabled(false);
				break;
			case 103:
				setEditMode(false);
				break;
		}
	}

    private XmppContact getContactExtra() {
        Intent intent = getIntent();
        return (XmppContact) intent.getParcelableExtra("contact");
    }

    private String getJidExtra() {
        return getIntent().getStringExtra("jid");
    }

	private void setEditMode(boolean value) {
		// A contact extra fills both fields. Without one, only the JID field is filled, from the
		// jid extra, which may be null.
		if (value) {
            XmppContact contact = getContactExtra();
            if (contact != null) {
                name_edt.setText(contact.getName());
                jid_edt.setText(contact.getUri().getAddress());
            } else {
                String jid = getJidExtra();
                jid_edt.setText(jid);
            }

            table.setVisibility(View.VISIBLE);
		} else {
			table.setVisibility(View.GONE);
		}
        leftButton.setText(R.string.button_ok);
        rightButton.setText(R.string.button_cancel);
	}
}
