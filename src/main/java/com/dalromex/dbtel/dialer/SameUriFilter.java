/*
 * Contact matcher whose accept compares the current call's address with the target URI given at
 * construction. Without a current call it returns false.
 */
package com.dalromex.dbtel.dialer;

import com.dalromex.dbtel.contacts.ContactMatcher;
import com.jalvatra.sip.CallInfo;

class SameUriFilter implements ContactMatcher {

  final ActiveCallContent owner;

  private String targetUri;

  public SameUriFilter(ActiveCallContent owner, String targetUri) {
    this.owner = owner;
    this.targetUri = targetUri;
  }

  @Override
  public boolean accept(String number) {
    CallInfo call = owner.getCurrentAccount();

    boolean result;

    if (call != null) {
      String currentUri = call.getUri().getAddress();
      result = targetUri.equals(currentUri);
    } else {
      result = false;
    }

    return result;
  }
}
