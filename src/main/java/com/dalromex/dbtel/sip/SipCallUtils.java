package com.dalromex.dbtel.sip;

import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipUri;

public class SipCallUtils {

    /**
     * Checks if entity of a call is internal.
     *
     * @param call mapped SIP call
     * @return <code>true</code> if call is internal, <code>false</code>
     * if not.
     */
    public static boolean isInternalCall(CallInfo call) {
        // A null call counts as not internal.
        boolean isInternal = false;

        if (call != null) {
            SipUri uri = call.getUri();

            String domain = uri.getDomain();
            // Only the domain prefix is checked, so any domain starting with "int" counts as
            // internal.
            isInternal = domain.startsWith("int");
        }

        return isInternal;
    }
}
