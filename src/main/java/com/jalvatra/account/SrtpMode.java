/*
 * Holds four SRTP mode codes, 0 to 3, and maps a code to a display label; any other value, such as
 * -1 or 4, yields "Unknown".
 */
package com.jalvatra.account;

public class SrtpMode {

    public static final int NONE = 0;
    public static final int OPTIONAL = 1;
    public static final int MANDATORY = 2;
    public static final int ZRTP = 3;

    public static String nameOf(int mode) {
        String value;
        switch(mode) {
            case NONE:
                value = "NONE";
                break;
            case OPTIONAL:
                // The labels for OPTIONAL and MANDATORY carry an SRTP_ prefix and do not match the
                // constant names.
                value = "SRTP_OPTIONAL";
                break;
            case MANDATORY:
                value = "SRTP_REQUIRED";
                break;
            case ZRTP:
                value = "ZRTP";
                break;
            default:
                value = "Unknown";
                break;
        }
        return value;
    }
}
