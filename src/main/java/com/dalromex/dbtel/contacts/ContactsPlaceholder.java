/*
 * Declares an empty package-private class with no members.
 */
package com.dalromex.dbtel.contacts;

class ContactsPlaceholder {
}
