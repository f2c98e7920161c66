/*
 * Search target that only keeps the dialpad it was made for and declares no methods of its own.
 */
package com.dalromex.dbtel.dialer.widget;

import com.dalromex.dbtel.features.search.SearchTarget;

class DialpadSearchListener implements SearchTarget {
    
    final Dialpad dialpad;

    DialpadSearchListener(Dialpad dialpad) {
        this.dialpad = dialpad;
    }
    
}
