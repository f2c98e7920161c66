/*
 * Callback contract for thirteen events: engine state, errors, registration results, incoming
 * calls, call, media and message-status changes, received messages and pagers, presence, and debug
 * and log text.
 */
package com.jalvatra.pjsipwrapper;

public interface PjsipListener {
    void onState(int state);
    void onError(int accountId, String message);
    void onCall(String callId, String communicoId);
    void onMessageReceived(int accountId, String uri, boolean hasAttachment);
    void onCallState(int callId, int state);
    void onIncomingCall(int accountId, int callId, String remoteUri);
    void onRegistration(int accountId, int code, int expires, String message);
    void onDebug(String message);
    void onMediaState(int callId, int status);
    void onLog(String message);
    void onPresence(String uri, int status, String note);
    void onMessageStatus(String uri, String messageId, int status);
    void onPager(String from, String to, String contentType, String body);
}
