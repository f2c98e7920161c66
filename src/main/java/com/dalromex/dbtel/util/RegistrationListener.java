/*
 * Receives the force_unregister flag when a scheduled registration alarm fires.
 */
package com.dalromex.dbtel.util;

public interface RegistrationListener {

	void onResult(boolean reRegister);
}
