/*
 * A test applied to list items; in forEachUntil, a true result stops the walk.
 */
package com.dalromex.dbtel.contacts;

public interface ContactPredicate {
	boolean accept(ContactListItem item);
}
