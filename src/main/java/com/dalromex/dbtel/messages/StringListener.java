/*
 * Callback receiving a string value that was either accepted or rejected.
 */
package com.dalromex.dbtel.messages;

public interface StringListener {

	void onValueAccepted(String string);

	void onValueRejected(String string);
}
