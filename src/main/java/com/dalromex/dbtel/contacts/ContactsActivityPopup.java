/*
 * Contact picker shown as a popup, built on ContactsActivity with its own title bar, back button
 * and optional dialpad. The pick mode inherited from ContactsActivity drives the rest. In transfer
 * mode, finishWithSelection returns the typed number as a SIP URI result. In add mode, it places a
 * call to that number. In any other mode, the dialpad button is hidden. Choosing a contact opens
 * ContactInfoActivityPopup with the same pick mode, and this screen then finishes.
 */
package com.dalromex.dbtel.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.dialer.widget.DialpadCallback;
import com.dalromex.dbtel.dialer.widget.DialpadContacts;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

public class ContactsActivityPopup extends ContactsActivity {

	private TextView titleLabel;
	private ImageView backButton;
	private ImageView dialpadButton;

    private DialpadContacts dialpad;

    /**
     * Starts false, so the first toggleDialpad call shows the dialpad and each later call flips
     * it.
     */
    private boolean dialpadShown = false;

    private Handler handler = new Handler();

    /**
     * Stores the title under the "title" extra that onCreate reads. A null or empty title leaves
     * the layout's own label text.
     */
    public static void putTitle(String title, Intent intent) {
        intent.putExtra("title", title);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		initActivityina();
		titleLabel = (TextView) findViewById(R.id.title_label);
		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new FinishClickListener(this));
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");

		if (!StringUtils.isEmpty(title)) {
			titleLabel.setText(title);
		}

        dialpad = (DialpadContacts) findViewById(R.id.popup_dialpad);
        dialpad.init();
        dialpad.setListener(createDialpadListener());
        dialpadButton = (ImageView) findViewById(R.id.dialpad_btn);
		initDialpadButton();
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK. Repeats of a held key are ignored, so one press closes the
		// popup once. The method returns true for every key, so no key falls through to the
		// default handling.
		if (keyCode == 4 && event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return true;
	}

	private void initDialpadButton() {
		// Transfer and add modes show the dialpad button with different click listeners, and every
		// other mode hides it.
		switch (pickMode) {
            case PICK_PHONE_NUMBER_FOR_TRANSFER:
                dialpadButton.setVisibility(View.VISIBLE);
                dialpadButton.setOnClickListener(new PrimaryActionClickListener(this));
                break;
            case PICK_PHONE_NUMBER_FOR_ADD:
                dialpadButton.setVisibility(View.VISIBLE);
                dialpadButton.setOnClickListener(new SecondaryActionClickListener(this));
                break;
            default:
                dialpadButton.setVisibility(View.GONE);
        }
	}

    private DialpadCallback createDialpadListener() {
        return new DialpadKeyListener(this);
    }

    final void finishWithSelection() {
        // Transfer returns the typed number to the caller, and add calls it if it is not empty.
        // Any other mode just finishes without setting a result here.
        switch (pickMode) {
            case PICK_PHONE_NUMBER_FOR_TRANSFER:
                returnSelectedUri(dialpad.getNumber());
                break;
            case PICK_PHONE_NUMBER_FOR_ADD:
                dialTypedNumber();
                break;
        }

        finish();
    }

    final void toggleDialpad() {
        dialpadShown = !dialpadShown;
        setDialpadVisible(dialpadShown);
    }

    private void setDialpadVisible(boolean value) {
        if (value) {
            showDialpad();
        } else {
            hideDialpad();
        }
    }

    public void showDialpad() {
        prepareForDialpad();
        // The dialpad is prepared first, and a refresh is posted to this activity's handler to run
        // 200 ms later.
        handler.postDelayed(new RefreshRunnable(this), 200);
    }

    /**
     * Makes the dialpad visible and takes its vibration and key sound switches from the account
     * settings.
     */
    public void applyDialpadSettings() {
        dialpad.setVisibility(View.VISIBLE);
        AccountConfig settings = VippieApplication.getSettings();
        dialpad.setVibration(settings.isKeepAlive());
        dialpad.setSounds(settings.isPublished());
    }

    public void hideDialpad() {
        // Vibration and sounds are switched off before hiding, so a hidden dialpad gives no
        // feedback.
        dialpad.setVibration(false);
        dialpad.setSounds(false);
        dialpad.setVisibility(View.GONE);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.contacts_popup;
	}

	@Override
	protected void openContactInfo(Contact contact) {
		Intent intent = new Intent(this, ContactInfoActivityPopup.class);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
        pickMode.writeTo(intent);
        configureContactInfoIntent(intent);

		// The screen finishes right after launching the contact info popup, so that popup takes
		// its place.
		startActivityForResult(intent, 0);
		this.finish();
	}
	
	@Override
	protected void openContactInfoAndFinish(Contact contact) {
		Intent intent = new Intent(this, ContactInfoActivityPopup.class);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
        pickMode.writeTo(intent);
        configureContactInfoIntent(intent);

		Intent requestIntent = getIntent();
		int requestCode = requestIntent.getIntExtra("request_code",
				Integer.MIN_VALUE);
		// Integer.MIN_VALUE marks a missing request_code. When the caller passed one,
		// FLAG_ACTIVITY_FORWARD_RESULT sends the contact info popup's result to that caller, since
		// this screen finishes at once.
		if (requestCode > Integer.MIN_VALUE) {
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		}
		startActivity(intent);
		this.finish();
	}

    // Selects which panels the contact info screen shows
    private void configureContactInfoIntent(Intent intent) {
        // Transfer mode passes 16 to putPanels and every other mode passes 48; ContactInfoActivity
        // interprets the value.
        switch (pickMode) {
            case PICK_PHONE_NUMBER_FOR_TRANSFER:
                ContactInfoActivity.putPanels(intent, 16);
                break;
            default:
                ContactInfoActivity.putPanels(intent, 48);
                break;
        }
    }

    private void dialTypedNumber() {
        // Nothing is dialed when the dialpad is missing or its number is empty.
        if (dialpad != null) {
            String number = dialpad.getNumber();
            if (!StringUtils.isEmpty(number)) {
                placeCall(number);
            }
        }
    }

    protected final void placeCall(String number) {
        // Builds a SipUri whose first part is "int" followed by the normalized number and whose
        // third part is the number as typed, then hands it to callWithChooser.
        VippieApplication.callWithChooser(this, SipUri.create("int" + SipContactsSync.normalizeNumber(number), "", number, ""));
    }

    private void returnSelectedUri(String number) {
        // Same URI form as placeCall, with the host filled in by withHostForUser before it is
        // returned.
        SipUri uri = VippieApplication.withHostForUser(SipUri.create("int" + SipContactsSync.normalizeNumber(number), "", number, ""));
        Logger.debug(String.format("Returning uri: %s", uri));

        Intent returnIntent = new Intent();
        returnIntent.putExtra("uri", uri);

        // The caller receives the URI under the "uri" extra together with RESULT_OK.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public final void nop(View inView) {
    }

}
