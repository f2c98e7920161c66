/*
 * Callback for flipping the sign-up page between its two modes; RegistrationActivity implements
 * it.
 */
package com.dalromex.dbtel.registration.fragment;

public interface ModeToggleListener {
	void toggleMode();
}
