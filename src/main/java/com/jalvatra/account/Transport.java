/*
 * Holds three transport codes, 0 to 2, with conversions from a code to its name and from a name
 * back to a code string.
 */
package com.jalvatra.account;

public class Transport {
    public static final int UDP = 0;
    public static final int TCP = 1;
    public static final int TLS = 2;

    public static String nameOf(int transport) {
        String value;
        switch (transport) {
            case UDP:
                value = "UDP";
                break;
            case TCP:
                value = "TCP";
                break;
            case TLS:
                value = "TLS";
                break;
            default:
                value = "Unknown";
                break;
        }
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "tls", "udp" or null all fall to the last branch
     * and give "0", the UDP code.
     */
    public static String toCode(String name) {
        String code;
        if("TLS".equals(name)) {
            code = Integer.toString(TLS);
        } else if("TCP".equals(name)) {
            code = "01";
        } else {
            code = Integer.toString(UDP);
        }
        return code;
    }
}
