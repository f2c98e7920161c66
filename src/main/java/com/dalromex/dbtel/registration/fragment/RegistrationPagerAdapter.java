package com.dalromex.dbtel.registration.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.support.v4.app.p;
import android.support.v4.app.x;
import android.support.v4.view.ViewPager;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.registration.adapter.IdRegisterFragment;
import com.dalromex.dbtel.registration.adapter.LoginFragment;
import com.dalromex.dbtel.registration.callbacks.NumberRegistrationFragment;
import com.jalvatra.util.Logger;

import java.util.ArrayList;

/**
 * Holds three fragments but shows two pages. Position 1 shows the number form, or the ID form when
 * emailMode is on.
 */
class RegistrationPagerAdapter extends x {

	final RegistrationActivity activity;
	boolean emailMode = false;
	boolean switching = false;
	/**
	 * Order matters: 0 is log-in, 1 is number sign-up, 2 is ID sign-up.
	 */
	ArrayList fragments = new ArrayList();
	int[] tabTitles = {R.string.registration_log_in,
			R.string.registration_sign_up};

	public RegistrationPagerAdapter(RegistrationActivity activity, p fm) {
		super(fm);
		this.activity = activity;
		initFragments();
	}

	@Override
	public Fragment a(int position) {
		return position == 1 && emailMode ? (Fragment) fragments.get(2) : (Fragment) fragments
				.get(position);
	}

	@Override
	public int b() {
		return 2;
	}

	// -2 removes the fragment from the pager, -1 keeps it where it is
	@Override
	public int a(Object object) {
		// The inactive sign-up fragment stays at -2 so the pager drops it. The active one gets 1
		// and log-in keeps -1.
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
	public CharSequence c(int position) {
		return activity.getString(tabTitles[position]);
	}

	public void initFragments() {
		fragments.add(new LoginFragment());
		fragments.add(new NumberRegistrationFragment());
		fragments.add(new IdRegisterFragment());
	}

	public void swapFragment(ViewPager pager, Fragment oldFragment, Fragment newFragment) {
		// The old fragment is removed and the new one added between the start and finish update
		// calls.
		a(pager);
		ab transaction = activity.e().a();
		transaction.a(oldFragment);
		transaction.a(pager.getId(), newFragment);
		b(pager);
	}
}
