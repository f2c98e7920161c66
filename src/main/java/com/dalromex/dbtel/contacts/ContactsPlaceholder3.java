/*
 * Empty package-private class with no fields or methods.
 */
package com.dalromex.dbtel.contacts;

class ContactsPlaceholder3 {
}
