/*
 * Passes an account reported as existing during activation to the fragment's prompt. The fourth
 * argument is always empty and the secret is decoded against the token, the same layout as the
 * numeric-id branch of AccountLoginRunnable.
 */
package com.dalromex.dbtel.registration.adapter;

import com.dalromex.dbtel.sip.SipUtil;

class ActivationLoginRunnable implements Runnable
{
    final ActivationCallback owner;
    final String userId;
    final String password;
    final String token;
    final String secret;

    ActivationLoginRunnable(ActivationCallback owner, String userId, String password, String token, String secret)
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
        owner.owner.showExistingAccountError(userId, password, token, "", SipUtil.decodeSecret(secret, token));
    }
}
