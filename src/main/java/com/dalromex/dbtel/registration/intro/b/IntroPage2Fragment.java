/*
 * Web intro page number 2, loading the URL held in the intro_page2 string.
 */
package com.dalromex.dbtel.registration.intro.b;

import com.dalromex.dbtel.R;

public class IntroPage2Fragment extends WebIntroFragment {

	@Override
	public int getPageNumber() {
		return 2;
	}

	@Override
	public String getPageUrl() {
		return getString(R.string.intro_page2);
	}

}
