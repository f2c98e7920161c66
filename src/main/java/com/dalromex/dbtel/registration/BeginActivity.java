/*
 * Start screen of the registration flow: it offers two rows, and each row launches
 * RegistrationActivity with a different intent setup. onCreate inflates the layout, then initViews
 * wires each row to a small listener class that calls back into openRegistration or openLogin.
 * Pressing Back returns to Main. Both row labels are format strings filled with the app name and
 * rendered as HTML.
 */
package com.dalromex.dbtel.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.Main;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.registration.fragment.RegistrationActivity;

public class BeginActivity extends BaseActivity {
	private TextView loginText;
	private TextView registerText;
	private TableRow loginRow;
	private TableRow registerRow;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.registration_begin);

		initViews();
	}

	/**
	 * The row found by R.id.login_id gets SignUpClickListener, which calls openRegistration. The
	 * row found by R.id.register_id gets LoginClickListener, which calls openLogin.
	 */
	private void initViews() {
		registerRow = (TableRow) findViewById(R.id.login_id);
		registerRow.setOnClickListener(new SignUpClickListener(this));
		registerText = (TextView) findViewById(R.id.register_id_text);
		registerText.setText(Html.fromHtml(String.format(getString(R.string.registration_sign_id), getString(R.string.app_name))));

		loginRow = (TableRow) findViewById(R.id.register_id);
		loginRow.setOnClickListener(new LoginClickListener(this));
		loginText = (TextView) findViewById(R.id.login_id_text);
		loginText.setText(Html.fromHtml(String.format(getString(R.string.registration_have_id), getString(R.string.app_name))));

	}

	protected void openRegistration() {
		Intent intent = RegistrationActivity.createLoginIntent(new Intent(this, RegistrationActivity.class));
		startActivity(intent);
	}
	
	protected void openLogin() {
		Intent intent = RegistrationActivity.createSignUpIntent(new Intent(this, RegistrationActivity.class));
		startActivity(intent);
	}

	/**
	 * Back first runs the default handling. It then starts Main with FLAG_ACTIVITY_CLEAR_TOP,
	 * which clears activities above an existing Main, and finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openMainScreen();
		finish();
	}

	private void openMainScreen() {
		Intent intent = new Intent(this, Main.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("key_extra", 1);
		startActivity(intent);
	}
}
