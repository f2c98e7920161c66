/*
 * Empty marker interface with no methods; SearchTargetHolder stores values of this type.
 */
package com.dalromex.dbtel.features.search;

public interface SearchTarget {

}
