/*
 * Defines the settings contract for one account on top of BaseSettings. Username, password,
 * domain, proxy and the enabled flag have setters. Everything else is read-only, from registration
 * state and ports to RTP port bounds, codec range, transport and certificate.
 */
package com.jalvatra.account;

import com.jalvatra.settings.BaseSettings;

public interface AccountConfig extends BaseSettings {
    
    String getUsername();
    void setUsername(String s);
    String getPassword();
    void setPassword(String s);
    String getDomain();
    void setDomain(String s);
    boolean isEnabled();
    void setEnabled(boolean enabled);
    boolean isRegistered();
    int getStatus();
    int getPort();
    int getExpiry();
    int getRtpPortStart();
    int getRtpPortEnd();
    int getLocalPort();
    int getSrtpMode();
    String getUri();
    String getProxy();
    void setProxy(String proxy);
    String getRealm();
    boolean isDefault();
    boolean isLocked();
    boolean isActive();
    String getLabel();
    String getNickname();
    String getAvatar();
    /**
     * These two return the Boolean wrapper, unlike the primitive flags around them, so they can
     * yield null; unboxing a null result into a boolean throws NullPointerException.
     */
    Boolean getAutoRegister();
    Boolean getRecordCalls();
    boolean isMuted();
    String getUserAgent();
    boolean isTlsVerify();
    boolean isSaved();
    boolean isAutoAnswer();
    boolean isCallWaiting();
    boolean isDtmfInband();
    boolean isDirty();
    boolean isNatTraversal();
    boolean isKeepAlive();
    boolean isVideoEnabled();
    boolean isIceEnabled();

    boolean isPublished();
    String getCaller();
    String getHost();
    String getContact();

    String getAccountId();

    String getOutboundProxy();

    IntRange getCodecRange();

    int getTransport();

    int getRegistrationInterval();

    int getMaxCalls();

    String getCertificate();

    String getDisplayName();
}
