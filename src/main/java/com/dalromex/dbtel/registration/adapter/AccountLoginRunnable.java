/*
 * Runs once a login reports that the account already exists, and passes the credentials it
 * received to the fragment's existing-account prompt.
 */
package com.dalromex.dbtel.registration.adapter;

import com.dalromex.dbtel.sip.SipUtil;

class AccountLoginRunnable implements Runnable
{
    final LoginViewCallback owner;
    final String userId;
    final String password;
    final String token;
    final String secret;

    AccountLoginRunnable(LoginViewCallback owner, String userId, String password, String token, String secret)
    {
        this.owner = owner;
        this.userId = userId;
        this.password = password;
        this.token = token;
        this.secret = secret;
    }

    @Override
    public void run()
    {
        // For a non-numeric id the secret goes through unchanged and the last argument is empty.
        // For a numeric id the two slots swap, and the secret is first decoded against the token.
        if(!owner.owner.isNumericId())
            owner.owner.showExistingAccountError(userId, password, token, secret, "");
        else
            owner.owner.showExistingAccountError(userId, password, token, "", SipUtil.decodeSecret(secret, token));
    }
}
