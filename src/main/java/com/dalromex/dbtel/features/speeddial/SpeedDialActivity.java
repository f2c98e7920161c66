package com.dalromex.dbtel.features.speeddial;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;

/**
 * Speed-dial editor: one number for each of the keys 2 to 9, kept in the "speed_dial"
 * preferences under "key_2" .. "key_9" and saved when the screen is left.
 */
public class SpeedDialActivity extends BaseActivity {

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
		}
	}

	@Override
	protected void onPause() {
		SharedPreferences.Editor editor = getSharedPreferences("speed_dial", MODE_PRIVATE).edit();
		for (int i = 0; i < FIELD_IDS.length; i++) {
			editor.putString(keyName(i), fields[i].getText().toString().trim());
		}
		editor.commit();
		super.onPause();
	}

	private static String keyName(int index) {
		return "key_" + (index + 2);
	}
}
