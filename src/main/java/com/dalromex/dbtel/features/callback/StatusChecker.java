/*
 * Polls the callback server for the call status every half second until stopped, forwarding each
 * status change to the service's listeners. Codes 2 and 4 end the session. A missing session or a
 * missing reply stops polling with an error.
 */
package com.dalromex.dbtel.features.callback;

import java.net.URL;

import com.jalvatra.util.Logger;

class StatusChecker implements Runnable
{
	final XmlCallbackService owner;

	private boolean running;

    StatusChecker(XmlCallbackService item)
    {
    	this.owner = item;
    }

    public void run()
    {
        running = true;
        while(true)
        {
        	// The sleep comes before each poll, so a stop call is noticed within about 500 ms; an
        	// interrupt only cuts the current sleep short.
        	try { Thread.sleep(500); } catch(InterruptedException e) { Logger.debug(e); }
            if(!running)
                break;
            
            URL url = owner.buildStatusUrl();
            if(url != null)
            {
            	CallbackResponse rs = owner.fetchResponse(url);
            	Logger.info("Callback: getStatus: " + rs);
            	
            	if(rs != null)
            	{
            		switch(rs.code)
                    {
                        case 105:    // keep polling without notifying
                            break;
                        case 2:
                        case 4:
                        	{
                            	running = false;
                            	owner.notifyStatusChanged(rs.code, CallbackMessages.getMessage(rs.code));
                            	// endCall clears guid on its own thread, and its end notification
                            	// also stops owner.statusChecker.
                            	owner.endCall();
                        	}
                            break;
                        default:
                        	owner.notifyStatusChanged(rs.code, CallbackMessages.getMessage(rs.code));
                        	
                    }
                }
                else
                {
                	Logger.error("Callback: StatusChecker: unexpected thread exit: rs==null");
                    // A failed poll is final: the loop ends after the error is reported.
                    running = false;
                    owner.notifyCallError(null);
                }
            }
            else
            {
            	Logger.error("Callback: StatusChecker: unexpected thread exit: url==null");
            	running = false;
                owner.notifyCallError(null);
            }
        }
    }

    public void stop()
    {
        running = false;
    }
}
