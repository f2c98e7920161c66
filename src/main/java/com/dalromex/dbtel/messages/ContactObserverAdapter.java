/*
 * ContactObserver bound to a messages activity; it keeps only the activity reference and declares
 * no methods.
 */
package com.dalromex.dbtel.messages;

import com.dalromex.dbtel.service.xmpp.ContactObserver;

class ContactObserverAdapter implements ContactObserver {

    final MessagesActivity activity;

    ContactObserverAdapter(MessagesActivity activity) {
        this.activity = activity;
    }
}
