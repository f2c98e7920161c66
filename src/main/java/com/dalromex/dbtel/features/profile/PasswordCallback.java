/*
 * Callback set through which UserPasswordManager reports progress and each outcome of setting,
 * checking or changing a password; implementations must move to the main thread before touching
 * views.
 */
package com.dalromex.dbtel.features.profile;

/**
 * Results of the password requests of UserPasswordManager. They are called on worker threads.
 */
public interface PasswordCallback {

	void showProgress();

	void dismissProgress();

	/** A first password was set. */
	void onPasswordSetSuccess();

	/** Answers whether the account has a password. */
	void onPasswordSet(boolean passwordSet);

	void onUnknownError();

	void onWrongOldPassword();

	void onPasswordChanged();

	void onCommunicationError();

	void onNewPasswordSameAsOld();
}
