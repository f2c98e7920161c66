/*
 * Web intro page number 3, loading the URL held in the intro_page3 string.
 */
package com.dalromex.dbtel.registration.intro.b;

import com.dalromex.dbtel.R;

public class IntroPage3Fragment extends WebIntroFragment {

	@Override
	public int getPageNumber() {
		return 3;
	}

	@Override
	public String getPageUrl() {
		return getString(R.string.intro_page3);
	}

}
