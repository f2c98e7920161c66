package com.dalromex.dbtel.contacts;

/**
 * Helpers for contact display types.
 */
public class ContactTypes {

    /**
     * Type 1 is the same value that matchesFilterType uses to keep only SIP contacts.
     */
    public static boolean isSingleType(int type){
	 return type == 1;
    }

}
