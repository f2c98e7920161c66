/*
 * Contract for appending items into a list that the caller supplies; howMuch is passed through to
 * the implementer.
 */
package com.dalromex.dbtel.contacts;

import java.util.List;

public interface ContactFiller {
	void fill(List result, int howMuch);
}
