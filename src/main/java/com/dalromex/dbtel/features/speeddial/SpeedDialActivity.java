/*
 * Loads each key's number from preferences into its field in onCreate, calls it from onClick, and
 * writes all fields back in onPause. Fields and call buttons are matched by array index, and
 * keyName turns an index into a preference key.
 */
package com.dalromex.dbtel.features.speeddial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.dialer.CallTypeChooseActivity;

/**
 * Speed-dial editor: one number for each of the keys 2 to 9, kept in the "speed_dial"
 * preferences under "key_2" .. "key_9" and saved when the screen is left. A key's button calls its
 * number as the dial pad calls a typed one, through the choice of how to call.
 */
public class SpeedDialActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Index i of CALL_IDS and FIELD_IDS belongs to key i + 2, so both arrays must keep the same
	 * length and order.
	 */
	private static final int[] CALL_IDS = { R.id.speed_dial_call_2, R.id.speed_dial_call_3, R.id.speed_dial_call_4,
			R.id.speed_dial_call_5, R.id.speed_dial_call_6, R.id.speed_dial_call_7, R.id.speed_dial_call_8,
			R.id.speed_dial_call_9 };

	private static final int[] FIELD_IDS = { R.id.speed_dial_2, R.id.speed_dial_3, R.id.speed_dial_4,
			R.id.speed_dial_5, R.id.speed_dial_6, R.id.speed_dial_7, R.id.speed_dial_8, R.id.speed_dial_9 };

	private EditText[] fields = new EditText[FIELD_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed_dial);
		SharedPreferences prefs = getSharedPreferences("speed_dial", MODE_PRIVATE);
		for (int i = 0; i < FIELD_IDS.length; i++) {
			fields[i] = (EditText) findViewById(FIELD_IDS[i]);
			fields[i].setText(prefs.getString(keyName(i), ""));
			findViewById(CALL_IDS[i]).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Finds the tapped button's index to pick the matching field; a view not in CALL_IDS does
		// nothing.
		for (int i = 0; i < CALL_IDS.length; i++) {
			if (CALL_IDS[i] == v.getId()) {
				// Trimmed, so a field of only spaces counts as empty.
				String number = fields[i].getText().toString().trim();
				if (number.length() == 0) {
					Toast.makeText(this, R.string.speed_dial_no_number, Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(this, CallTypeChooseActivity.class).putExtra("EXTRA_NUMBER", number));
				}
			}
		}
	}

	@Override
	protected void onPause() {
		SharedPreferences.Editor editor = getSharedPreferences("speed_dial", MODE_PRIVATE).edit();
		for (int i = 0; i < FIELD_IDS.length; i++) {
			editor.putString(keyName(i), fields[i].getText().toString().trim());
		}
		// commit writes synchronously, so the numbers are stored before the activity goes further
		// into the background.
		editor.commit();
		super.onPause();
	}

	private static String keyName(int index) {
		// Index 0 gives "key_2", index 7 gives "key_9".
		return "key_" + (index + 2);
	}
}
