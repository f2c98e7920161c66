/*
 * Hosts the login and sign-up pages in a ViewPager backed by RegistrationPagerAdapter and mirrors
 * them as action bar tabs. onCreate must build the adapter before setupTabs runs, because
 * setupTabs reads the adapter's page count and titles. setupTabs then picks the start page from
 * the intent's start_tab extra, which the two static helpers write. TabSelectListener and
 * TabPageChangeListener keep tab and page selection in step, and toggleMode swaps the fragment on
 * page 1 through the adapter.
 */
package com.dalromex.dbtel.registration.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.registration.adapter.LoginFragment;
import com.dalromex.dbtel.ui.TitleSpan;
import com.jalvatra.util.Logger;

public class RegistrationActivity extends FragmentActivity implements
		ModeToggleListener {
	ViewPager pager;
	ActionBar actionBar;
	private RegistrationPagerAdapter adapter;

	/**
	 * Writes start_tab 0 (the login page) into the given intent and returns that same object, so
	 * the caller's intent is modified.
	 */
	public static Intent createLoginIntent(Intent intent) {
		intent.putExtra("start_tab", 0);
		return intent;
	}

	/**
	 * Same as createLoginIntent but selects page 1, the sign-up page.
	 */
	public static Intent createSignUpIntent(Intent intent) {
		intent.putExtra("start_tab", 1);
		return intent;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.registration_main);
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new RegistrationPagerAdapter(this, getSupportFragmentManager());

		pager.setAdapter(adapter);
		setupTabs();

	}

	private void setupTabs() {
		actionBar = getActionBar();
		setupTitle();
		// tab navigation mode
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		TabSelectListener tabListener = new TabSelectListener(this);
		// Adds one tab per adapter page in page order, so a tab's position equals the page index
		// that TabSelectListener passes to the pager.
		for (int i = 0; i < adapter.getCount(); i++) {
			SpannableString s = new SpannableString(adapter.getPageTitle(i));
			s.setSpan(new TitleSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ActionBar.Tab tab = actionBar.newTab().setText(s).setTabListener(tabListener);
			actionBar.addTab(tab);
		}
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
		selectStartTab(getIntent());
	}

	private void setupTitle() {
		SpannableString s = new SpannableString(getString(R.string.app_name));
		s.setSpan(new TitleSpan(), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		actionBar.setTitle(s);
	}

	private void selectStartTab(Intent intent) {
		// getIntExtra returns -1 when the extra is absent, for example on an intent not built by
		// the helpers; the pager then stays on page 0.
		int start = intent.getIntExtra("start_tab", -1);
		if (start > -1) pager.setCurrentItem(start);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Any new intent first brings page 0 to the front, whatever start_tab it carries, because
		// only the login fragment receives its extras below.
		pager.setCurrentItem(0, true);
		try {
			// getItem(0) returns the first list entry, the LoginFragment, whatever emailMode is
			// set to. Any exception from the cast or from applyIntentExtras is logged, and the
			// intent is still stored.
			LoginFragment loginFragment = (LoginFragment) adapter.getItem(0);
			loginFragment.applyIntentExtras(intent);
		} catch (Exception e) {
			Logger.error("RegistrationActivity: uuups, sth went wrong when setting extra", e);
		}
		// Stored so that later getIntent calls return this intent instead of the one that started
		// the activity.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void toggleMode() {
		// Capture the sign-up fragment before flipping the mode, since getItem(1) returns a different
		// one afterwards.
		Fragment current = adapter.getItem(1);
		adapter.emailMode = !adapter.emailMode;
		adapter.switching = true;
		// After the flip, getItem(1) returns the other sign-up fragment, so this removes the
		// captured fragment and adds its counterpart. notifyDataSetChanged then makes the pager
		// call getItemPosition for each fragment.
		adapter.swapFragment(pager, current, adapter.getItem(1));
		adapter.notifyDataSetChanged();
	}
}
