/*
 * Supplies two pages to the registration pager from three fragments built once in the constructor:
 * LoginFragment at index 0, NumberRegistrationFragment at 1 and IdRegisterFragment at 2. The
 * emailMode flag, flipped by RegistrationActivity.toggleMode, decides which of the last two fills
 * page 1. getItemPosition uses the same flag to tell the pager which fragment to drop after a data
 * set change.
 */
package com.dalromex.dbtel.registration.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.registration.adapter.IdRegisterFragment;
import com.dalromex.dbtel.registration.adapter.LoginFragment;
import com.dalromex.dbtel.registration.callbacks.NumberRegistrationFragment;
import com.jalvatra.util.Logger;

import java.util.ArrayList;

class RegistrationPagerAdapter extends FragmentStatePagerAdapter {

	final RegistrationActivity activity;
	boolean emailMode = false;
	boolean switching = false;
	ArrayList fragments = new ArrayList();
	int[] tabTitles = {R.string.registration_log_in,
			R.string.registration_sign_up};

	public RegistrationPagerAdapter(RegistrationActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		initFragments();
	}

	@Override
	public Fragment getItem(int position) {
		// Example: with emailMode true, position 1 returns fragments.get(2), the
		// IdRegisterFragment, while position 0 always returns the LoginFragment. The casts are
		// needed because the list is raw.
		return position == 1 && emailMode ? (Fragment) fragments.get(2) : (Fragment) fragments
				.get(position);
	}

	@Override
	public int getCount() {
		return 2;
	}

	// -2 removes the fragment from the pager, -1 keeps it where it is
	@Override
	public int getItemPosition(Object object) {
		// Starts as removal. In email mode only a NumberRegistrationFragment keeps that result; an
		// IdRegisterFragment maps to page 1 and anything else (the LoginFragment) stays unchanged.
		// Outside email mode the two sign-up classes swap roles.
		int result = -2;
		if (emailMode) {
			if (!(object instanceof NumberRegistrationFragment)) {
				if (object instanceof IdRegisterFragment) {
					result = 1;
				} else {
					result = -1;
				}
			}
		} else {
			if (!(object instanceof IdRegisterFragment)) {
				if (object instanceof NumberRegistrationFragment) {
					result = 1;
				} else {
					result = -1; //LoginFragment
				}
			}
		}
		Logger.info("RegistrationActivity: getItemPosition: " + result + " emailMode: " + emailMode);
		return result;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Position must be 0 or 1; any other value is out of range for tabTitles and throws.
		return activity.getString(tabTitles[position]);
	}

	public void initFragments() {
		fragments.add(new LoginFragment());
		fragments.add(new NumberRegistrationFragment());
		fragments.add(new IdRegisterFragment());
	}

	public void swapFragment(ViewPager pager, Fragment oldFragment, Fragment newFragment) {
		// Between the adapter's startUpdate and finishUpdate calls, a transaction from the
		// activity's support fragment manager removes oldFragment and adds newFragment to the
		// pager's container view.
		startUpdate(pager);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.remove(oldFragment);
		transaction.add(pager.getId(), newFragment);
		finishUpdate(pager);
	}
}
