/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dalromex.dbtel.features.search;

class SearchStub {}
