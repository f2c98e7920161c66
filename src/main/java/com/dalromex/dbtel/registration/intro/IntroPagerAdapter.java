/*
 * Serves the intro pages from the firstSetPages array, which currentPages selects; the fragments
 * are created once with the adapter and returned by index. getCount caps the count at one, so the
 * pager shows only FreeCallFragment and Intro treats page 0 as the last page.
 */
package com.dalromex.dbtel.registration.intro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalromex.dbtel.registration.intro.a.FreeCallFragment;
import com.dalromex.dbtel.registration.intro.a.InviteFragment;
import com.dalromex.dbtel.registration.intro.a.RatesFragment;
import com.dalromex.dbtel.registration.intro.b.IntroPage1Fragment;
import com.dalromex.dbtel.registration.intro.b.IntroPage2Fragment;
import com.dalromex.dbtel.registration.intro.b.IntroPage3Fragment;

class IntroPagerAdapter extends FragmentPagerAdapter {
	final Intro intro;
	Fragment[] firstSetPages = {
			new FreeCallFragment(),
			new InviteFragment(),
			new RatesFragment()
	};

	Fragment[] secondSetPages = {
			new IntroPage1Fragment(),
			new IntroPage2Fragment(),
			new IntroPage3Fragment()
	};

	public IntroPagerAdapter(Intro intro, FragmentManager fm) {
		super(fm);
		this.intro = intro;
	}

	@Override
	public Fragment getItem(int position) {
		return currentPages()[position];
	}

	// shows at most one page
	@Override
	public int getCount() {
		// Computes min(3, 1) = 1 while firstSetPages keeps three entries; a higher cap would
		// expose InviteFragment and RatesFragment in array order.
		return Math.min(firstSetPages.length, 1);
	}

	private Fragment[] currentPages() {
		return firstSetPages;
	}
}
