/*
 * Sends ID registration and login requests and interprets the server's replies. registerById and
 * loginById each start a worker thread that builds the form parameters, posts them to registerUrl
 * or loginUrl, and calls back into one of the handle methods here. Those methods turn the reply
 * into exactly one listener event, or none when a login JSON reply cannot be read, and then always
 * call onEnd.
 */
package com.dalromex.dbtel.registration.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.jalvatra.util.Logger;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationRequest {
    /**
     * Read directly by LoginByIdThread and RegisterByIdThread.
     */
    String loginUrl = "https://api.registration.example//authorize.ashx";
    String registerUrl = "https://api.registration.example//register.ashx";
    RegistrationCallback listener;
    private Context context;

    public RegistrationRequest(Context context, RegistrationCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void registerById(String username, String password, String email) {
        // Returns at once; results arrive later on the listener from the worker thread.
        new RegisterByIdThread(this, username, password, email).start();
    }

    protected void handleRegisterResponse(String response, String username, String password, String email) {
        // A reply that is not an integer leaves 0, which falls to onFailure; "001" parses to 1.
        int responseCode = 0;
        try {
            responseCode = Integer.parseInt(response);
            Logger.debug("RegistrationActivityId: register response code " + response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Through RegistrationCallbacks, 201 opens the retry dialog, 408 reports a used ID, 409 a
        // used email, 410 an incorrect email and 1 a connection problem.
        switch (responseCode) {
            case 201:
                listener.onStatus(username, password);
                break;
            case 408:
                listener.onToken(username);
                break;
            case 409:
                listener.onSession(email);
                break;
            case 410:
                listener.onDevice(email);
                break;
            case 1:
                listener.onVerificationRequired();
                break;
            default:
                listener.onFailure();
        }
        // Called after the switch on every path, so the progress dialog is closed whatever the
        // reply.
        listener.onEnd();
    }

    final String getErrorCode() {
        // Three characters long, so LoginByIdThread routes it to handleLoginCode, where it parses
        // to 1.
        return new String("001");
    }

    protected List buildIdParams(String username, String password, String email) {
        // Unlike buildLoginParams, also sends the email and the fixed "os" and "code" fields.
        List params = new ArrayList(5);
        params.add(new BasicNameValuePair("os", "and"));
        params.add(new BasicNameValuePair("un", username));
        params.add(new BasicNameValuePair("up", password));
        params.add(new BasicNameValuePair("em", email));
        params.add(new BasicNameValuePair("code", "-3"));
        return params;
    }

    public void loginById(String username, String password, String email) {
        new LoginByIdThread(this, username, password, email).start();
    }

    protected void handleLoginResponse(String response, String username, String password, String email) {
        try {
            // Expects an object with string keys "l" and "p"; a missing key or non-JSON text
            // throws JSONException, which is logged and produces no listener event.
            JSONObject responseObject = new JSONObject(response);
            String newUsername = responseObject.getString("l");
            String newPassword = responseObject.getString("p");
            // An empty login or password in the reply counts as wrong credentials. Otherwise the
            // returned pair becomes the account, with the prefixed ID passed as providedUsername.
            if ("".equals(newUsername) || "".equals(newPassword)) {
                listener.onWrongUserPass();
            } else {
                listener.onAccount(newUsername, newPassword, email, username);
            }
        } catch (JSONException e) {
            Logger.error("Registration Activity login id: error or not a JsonObject " + response, e);
        }
        listener.onEnd();
    }

    protected void handleLoginCode(String response, String username, String password, String email) {
        int responseCode = 0;
        try {
            responseCode = Integer.parseInt(response);
            Logger.debug("RegistrationActivityId: register response code " + response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 400 and 406 both mean wrong credentials, and 1 comes from the "001" fallback;
        // unparseable replies leave 0 and reach onFailure.
        switch (responseCode) {
            case 451:
                listener.onTooManyDevices();
                break;
            case 406:
            case 400:
                listener.onWrongUserPass();
                break;
            case 445:
                listener.onNotActivated();
                break;
            case 1:
                listener.onVerificationRequired();
                break;
            default:
                listener.onFailure();
        }
        listener.onEnd();
    }

    protected List buildLoginParams(String username, String password) {
        List params = new ArrayList(2);
        params.add(new BasicNameValuePair("un", username));
        params.add(new BasicNameValuePair("up", password));
        return params;
    }
}
