/*
 * Forwards call control, registration, messaging, conference, transfer, tunnel, codec and presence
 * requests straight to static SipManager2 methods. Mute, loudspeaker and call statistics go to
 * AudioEngineWrapperJNI instead. No state is held here, so each method stands alone. Failures are
 * reported in one of three ways depending on the return type: void methods turn a SipException
 * into a RemoteException, int call-creating methods log it and return -1, and boolean messaging
 * methods log it and return false.
 */
package com.dalromex.dbtel.service.sip;

import android.os.RemoteException;

import com.dalromex.dbtel.service.SipServiceStub;
import com.jalvatra.util.Logger;
import com.jalvatra.webrtc.AudioEngineWrapperJNI;

/**
 * Adapts the remote service interface onto SipManager2 and the audio engine.
 */
public class CallServiceStub
  extends SipServiceStub
{
  /**
   * A SipException from SipManager2 is rethrown as a new RemoteException. rejectCall, hangUpCall,
   * register, sendDtmf, setCallHold, setCallVideo and both transfer methods use the same
   * translation.
   */
  @Override
  public void answerCall(int callId, boolean flag)
    throws RemoteException
  {
    try
    {
      SipManager2.answerCall(callId, flag);
      return;
    }
    catch (SipException exception)
    {
      throw new RemoteException();
    }
  }
  
  /**
   * Statistics come from the native audio engine, so no SipException can arise and nothing is
   * caught.
   */
  @Override
  public String getCallStatistics(int callId)
  {
    return AudioEngineWrapperJNI.getCallInfoStatistics(callId);
  }
  
  /**
   * Returns whatever int SipManager2.makeCall produces. On SipException the error is logged and -1
   * is returned, so callers must treat -1 as failure rather than expect an exception.
   */
  @Override
  public int makeCall(String destination, boolean firstFlag, boolean secondFlag)
  {
    try
    {
      int i = SipManager2.makeCall(destination, firstFlag, secondFlag);
      return i;
    }
    catch (SipException exception)
    {
      Logger.error(exception);
      return -1;
    }
  }
  
  /**
   * Same contract as makeCall: the result of SipManager2.makeCallToParking, or -1 after a
   * SipException has been logged.
   */
  @Override
  public int makeParkingCall(String destination, boolean flag, String parking)
  {
    try
    {
      int i = SipManager2.makeCallToParking(destination, flag, parking);
      return i;
    }
    catch (SipException exception)
    {
      Logger.error(exception);
      return -1;
    }
  }
  
  @Override
  public void rejectCall(int callId)
    throws RemoteException
  {
    try
    {
      SipManager2.rejectCall(callId);
      return;
    }
    catch (SipException exception)
    {
      throw new RemoteException();
    }
  }
  
  @Override
  public void hangUpCall(int callId)
    throws RemoteException
  {
    try
    {
      SipManager2.hangupCall(callId);
      return;
    }
    catch (SipException exception)
    {
      throw new RemoteException();
    }
  }
  
  /**
   * All eight arguments reach SipManager2.register unchanged and in the same order.
   */
  @Override
  public void register(String username, String password, String domain, int port, String proxy, String displayName, boolean firstFlag, boolean secondFlag)
    throws RemoteException
  {
    try
    {
      SipManager2.register(username, password, domain, port, proxy, displayName, firstFlag, secondFlag);
      return;
    }
    catch (SipException exception)
    {
      throw new RemoteException();
    }
  }
  
  /**
   * Unregisters the account.
   */
  @Override
  public void unregister()
  {
    SipManager2.unregister();
  }
  
  /**
   * Returns the registration state.
   */
  @Override
  public int getRegState()
  {
    return SipManager2.getRegState();
  }
  
  /**
   * digits and mode are passed untouched to SipManager2.dialDTMF.
   */
  @Override
  public void sendDtmf(int callId, String digits, int mode)
    throws RemoteException
  {
    try
    {
      SipManager2.dialDTMF(callId, digits, mode);
      return;
    }
    catch (SipException exception)
    {
      throw new RemoteException();
    }
  }
  
  /**
   * true means SipManager2.sendInfo returned without a SipException. On failure the exception is
   * logged and control falls through to return false. sendMessage follows the same pattern.
   */
  @Override
  public boolean sendInfo(String target, String contentType, String body, String extra)
  {
    try
    {
      SipManager2.sendInfo(target, contentType, body, extra);
      return true;
    }
    catch (SipException exception)
    {
      Logger.error(exception);
    }
    return false;
  }
  
  @Override
  public boolean sendMessage(String sender, String recipient, String contentType, String body, String extra)
  {
    try
    {
      SipManager2.sendMessage(sender, recipient, contentType, body, extra);
      return true;
    }
    catch (SipException exception)
    {
      Logger.error(exception);
    }
    return false;
  }
  
  @Override
  public void setCallHold(int callId, boolean hold)
    throws RemoteException
  {
    try
    {
      SipManager2.setCallHold(callId, hold);
      return;
    }
    catch (SipException exception)
    {
      throw new RemoteException();
    }
  }
  
  @Override
  public void setCallVideo(int callId, boolean video)
    throws RemoteException
  {
    try
    {
      SipManager2.setCallVideo(callId, video);
      return;
    }
    catch (SipException exception)
    {
      throw new RemoteException();
    }
  }
  
  /**
   * Conference changes call SipManager2 directly and map no exceptions.
   */
  @Override
  public void addToConference(int callId)
  {
    SipManager2.addToConference(callId);
  }
  
  @Override
  public void removeFromConference(int callId)
  {
    SipManager2.removeFromConference(callId);
  }
  
  @Override
  public void transferCall(int callId, String target)
    throws RemoteException
  {
    try
    {
      SipManager2.transferCall(callId, target);
      return;
    }
    catch (SipException exception)
    {
      throw new RemoteException();
    }
  }
  
  /**
   * Links two existing calls by id through SipManager2.transferCalls, unlike transferCall, which
   * takes a target string.
   */
  @Override
  public void transferToCall(int callId, int otherCallId)
    throws RemoteException
  {
    try
    {
      SipManager2.transferCalls(callId, otherCallId);
      return;
    }
    catch (SipException exception)
    {
      throw new RemoteException();
    }
  }
  
  /**
   * Mute and loudspeaker state live in the audio engine, so these four methods bypass SipManager2.
   * The loudspeaker calls take no call id.
   */
  @Override
  public void setCallMute(int callId, boolean mute)
  {
    AudioEngineWrapperJNI.setCallMute(callId, mute);
  }
  
  @Override
  public boolean isCallMuted(int callId)
  {
    return AudioEngineWrapperJNI.getCallMuteStatus(callId);
  }
  
  @Override
  public void setLoudspeaker(boolean enabled)
  {
    AudioEngineWrapperJNI.setLoudspeakerStatus(enabled);
  }
  
  @Override
  public boolean isLoudspeakerOn()
  {
    return AudioEngineWrapperJNI.getLoudspeakerStatus();
  }
  
  @Override
  public void xmlServiceTestOptions(boolean enabled) {}
  
  @Override
  public float xmlServiceTestResult(int callId)
  {
    return 0.0F;
  }
  
  @Override
  public void setTunnelPort(int port)
  {
    SipManager2.setTunnelPort(port);
  }
  
  /**
   * Forwards to SipManager2.setTunnelIP, while setTunnelPort sets the port separately.
   */
  @Override
  public void setTunnelAddress(String address)
  {
    SipManager2.setTunnelIP(address);
  }
  
  @Override
  public void setCodecPriority(String codec, int type, int priority)
  {
    SipManager2.setCodecPriority(codec, type, priority);
  }
  
  /**
   * The presence and list-subscription methods return SipManager2's int results unchanged and
   * catch nothing.
   */
  @Override
  public int publishPresence(int status, String note)
  {
    return SipManager2.publishMyPresence(status, note);
  }
  
  @Override
  public int subscribePresence(String target, boolean subscribe)
  {
    return SipManager2.subscribeForPresence(target, subscribe);
  }
  
  @Override
  public int answerPresenceSubscription(String target, boolean accept)
  {
    return SipManager2.sendPresenceSubscribeRequestResponse(target, accept);
  }
  
  @Override
  public int subscribeList(String list)
  {
    return SipManager2.rlmiSubscribeToList(list);
  }
  
  @Override
  public int unsubscribeList(String list)
  {
    return SipManager2.rlmiUnsubscribeFromList(list);
  }
}
