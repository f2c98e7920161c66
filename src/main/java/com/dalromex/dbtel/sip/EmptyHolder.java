/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.dalromex.dbtel.sip;

class EmptyHolder {
}
