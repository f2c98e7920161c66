/*
 * Empty package-private class with no fields or methods.
 */
package com.dalromex.dbtel.util;

class Placeholder {}
