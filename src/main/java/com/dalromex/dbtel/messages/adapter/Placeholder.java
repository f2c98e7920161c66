/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dalromex.dbtel.messages.adapter;

class Placeholder {}
