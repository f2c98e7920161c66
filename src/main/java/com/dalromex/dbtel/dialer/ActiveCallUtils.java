/*
 * Declares an empty package-private class that has no members.
 */
package com.dalromex.dbtel.dialer;

class ActiveCallUtils {
}
