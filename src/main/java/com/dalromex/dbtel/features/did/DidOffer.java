/*
 * Parsed form of one number offer taken from a JSON object, plus a debug dump over a map of offer
 * arrays.
 */
package com.dalromex.dbtel.features.did;

import java.util.Collection;
import java.util.TreeMap;

import org.json.JSONObject;

import com.jalvatra.util.Logger;

public class DidOffer {
    public static String ID_KEY = "id";
    public static String CC_KEY = "cc";
    public static String CO_KEY = "co";
    private String pdKey = "pd";
    private String pnKey = "pn";
    private String pcKey = "pc";
    private String scKey = "sc";

    public int offerId, prefixDigits, numberDigits;
    public String countryCode = "", country = "";
    public double price, setupCost;

    public DidOffer( JSONObject jObj ) {
        // All seven values are read before any field is set. A missing or mistyped key therefore
        // leaves every field at its default (0, 0.0 or the empty string), and only a log line
        // marks the failure.
        try {
           int id = jObj.getInt( ID_KEY );
           String cc = jObj.getString( CC_KEY );
           String cname = jObj.getString( CO_KEY );
           int pd = jObj.getInt( pdKey );
           int pn = jObj.getInt( pnKey );
           double pc = jObj.getDouble( pcKey );
           double sc = jObj.getDouble( scKey );
           this.offerId = id;
           this.countryCode = cc;
           this.country = cname;
           this.prefixDigits = pd;
           this.numberDigits = pn;
           this.price = pc;
           this.setupCost = sc;
        } catch ( Exception e ) {
            Logger.d( "Error parsing DidOffer Json", e );
        }
    }

    @Override
    public String toString() {
        String retVal
                = offerId + " " + countryCode + " " + country + " "
                    + prefixDigits + " " + numberDigits + " "
                    + price + " " + setupCost + "\n";
        return retVal;
    }


    /**
     * Expects every map value to be a DidOffer array; a value of any other type throws
     * ClassCastException. Each offer's line already ends in a newline, so the extra newline leaves
     * a blank line between offers.
     */
    public static String describeAll( TreeMap countries ) {
        String retVal = "";
        Collection values = countries.values();
        for ( Object obj : values ) {
            DidOffer[] offers = (DidOffer[])obj;
            for ( int i = 0; i < offers.length; i++ ) {
                retVal += offers[i].toString() + "\n";
            }
        }
        return retVal;
    }

}
