/*
 * Package-private class that declares no fields or methods.
 */
package com.dalromex.dbtel.messages;

class EmptyPlaceholder {
}
