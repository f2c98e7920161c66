/*
 * Contract for starting and controlling a callback call; results arrive asynchronously through
 * registered CallbackListener methods, not as return values.
 */
package com.dalromex.dbtel.features.callback;

public interface CallbackService {
   
   public abstract void addListener(CallbackListener listener);
   
   public abstract void removeListener(CallbackListener listener);
   
   public abstract boolean isCallActive();

   public abstract void startCall(String login, String password, String srcNumber, String dstNumber, int operator);
   
   public abstract void hangUp();
   
   public abstract void endCall();
}
