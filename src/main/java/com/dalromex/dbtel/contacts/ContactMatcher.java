/*
 * Filter that accepts or rejects a name; avatar retrieval receives one.
 */
package com.dalromex.dbtel.contacts;

public interface ContactMatcher {
	boolean accept(String name);
}
