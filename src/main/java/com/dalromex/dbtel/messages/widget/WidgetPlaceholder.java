/*
 * Declares an empty package-private class with no members.
 */
package com.dalromex.dbtel.messages.widget;

class WidgetPlaceholder {
}
