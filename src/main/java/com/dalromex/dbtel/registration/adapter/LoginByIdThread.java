/*
 * Worker thread that posts a login with the given ID and password and hands the reply to
 * RegistrationRequest, choosing the handler by reply length.
 */
package com.dalromex.dbtel.registration.adapter;

import java.util.List;

import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

class LoginByIdThread extends Thread {
    final RegistrationRequest owner;
    final String username;
    final String password;
    final String email;

    LoginByIdThread(RegistrationRequest owner, String username, String password, String email) {
        this.owner = owner;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    @Override
    public void run() {
        // The ID is sent with a "100" prefix, so "alice" becomes "100alice", and that prefixed
        // form is what the handlers receive.
        String username2 = "100" + username;
        List params = owner.buildLoginParams(username2, password);

        Logger.debug("RegistrationHandler: id login " + username2);

        owner.listener.onStart();
        HttpClientHelper httpHelper = new HttpClientHelper();
        String response;
        try {
            response = httpHelper.post(params, owner.loginUrl);
            // An empty reply or any exception becomes the error code "001".
            if (StringUtils.isEmpty(response)) {
                response = owner.getErrorCode();
            }
        } catch (Exception e) {
            Logger.warn("Error sending login by id request ", e);
            response = owner.getErrorCode();
        }

        // Replies longer than three characters are parsed as JSON by handleLoginResponse; shorter
        // ones, including "001", are numeric codes for handleLoginCode.
        if (response.length() > 3) {
            owner.handleLoginResponse(response, username2, password, email);
        } else {
            owner.handleLoginCode(response, username2, password, email);
        }
    }
}
