/*
 * Worker thread that posts an ID registration with password and email and passes the reply to
 * handleRegisterResponse.
 */
package com.dalromex.dbtel.registration.adapter;

import java.util.List;

import com.dalromex.dbtel.network.HttpClientHelper;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.util.Logger;

class RegisterByIdThread extends Thread {
    final RegistrationRequest owner;
    final String username;
    final String password;
    final String email;

    RegisterByIdThread(RegistrationRequest owner, String username, String password, String email) {
        this.owner = owner;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    @Override
    public void run() {
        List params = owner.buildIdParams(username, password, email);

        Logger.debug("RegistrationHandler: id registration " + username);

        // onStart fires from this worker thread; RegistrationCallbacks posts the progress dialog
        // through fragmentHelper.
        owner.listener.onStart();
        HttpClientHelper httpHelper = new HttpClientHelper();
        String response;
        try {
            response = httpHelper.post(params, owner.registerUrl);
            // An empty reply or any exception is replaced by "001", which the handler parses to 1
            // and reports as onVerificationRequired.
            if (StringUtils.isEmpty(response)) {
                response = owner.getErrorCode();
            }
        } catch (Exception e) {
            Logger.warn("Error sending registration by id request ", e);
            response = owner.getErrorCode();
        }

        // Unlike login, the ID is sent without a prefix and every reply goes to the numeric-code
        // handler.
        owner.handleRegisterResponse(response, username, password, email);
    }
}
