/*
 * Callback service that issues the request through CallRequestTask and relays the outcome to
 * registered listeners; only start and error notifications come from this class.
 */
package com.dalromex.dbtel.features.callback;

import com.jalvatra.util.Logger;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class CallbackManager implements CallbackService
{
	/**
	 * Copy-on-write set: a notification loops over a snapshot, so listeners may register or
	 * unregister during a callback, and adding one twice has no effect.
	 */
	private CopyOnWriteArraySet<CallbackListener> listeners;

	public CallbackManager ()
	{
		listeners = new CopyOnWriteArraySet<CallbackListener>();
	}



    void notifyCallError (final String errorMessage)
    {
        Logger.verbose("Callback: onCallError");
        CallbackListener l;
        // The for update clause calls the listener that the loop body has just taken from the
        // iterator.
        for (Iterator iterator = listeners.iterator();
             iterator.hasNext(); l.onCallError(errorMessage))
	        l = (CallbackListener)iterator.next();
    }

	@Override
	public void addListener(CallbackListener listener) {
        if (listener != null)
            listeners.add(listener);
	}


    public void removeListener(CallbackListener listener)
    {
        if (listener != null)
            listeners.remove(listener);
    }


    @Override
    public boolean isCallActive() {
	    return false;
    }

	public void startCall(String login, String password, String srcNumber, String dstNumber, int opCode)
	{
		// Returns at once; the result reaches listeners later from CallRequestTask.handleResponse
		// on the UI thread.
		new CallRequestTask(this, srcNumber, dstNumber).execute(new Void[0]);
	}


    @Override
    public void hangUp() {

    }


    @Override
    public void endCall() {

    }

	final void notifyCallStarted()
    {
        Logger.verbose("Callback: onCallStarted");
        CallbackListener l;
        for (Iterator iterator = listeners.iterator();
             iterator.hasNext(); l.onCallStarted())
	        l = (CallbackListener)iterator.next();
    }

}
