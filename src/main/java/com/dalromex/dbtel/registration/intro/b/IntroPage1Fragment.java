/*
 * Web intro page number 1, the number that gives the next button its end label.
 */
package com.dalromex.dbtel.registration.intro.b;

import com.dalromex.dbtel.R;

public class IntroPage1Fragment extends WebIntroFragment {

	@Override
	public int getPageNumber() {
		return 1;
	}

	@Override
	public String getPageUrl() {
		return getString(R.string.intro_page1);
	}
}
