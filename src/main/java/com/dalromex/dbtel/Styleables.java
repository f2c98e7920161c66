/*
 * Gives the generated R.styleable array a shorter name. The private constructor means the class is
 * never instantiated.
 */
package com.dalromex.dbtel;

/**
 * Attribute arrays of the app's custom views, for obtainStyledAttributes.
 */
public final class Styleables {

	/** TitleBar's attributes; index 0 is its label. */
	public static final int[] TitleBar = R.styleable.TitleBar;

	private Styleables() {
	}

}
