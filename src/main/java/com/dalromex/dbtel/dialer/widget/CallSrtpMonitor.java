package com.dalromex.dbtel.dialer.widget;

import android.os.Message;

import com.jalvatra.quality.CallQualityIndicator;
import com.jalvatra.quality.CallQualityIndicatorImpl;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

/**
 * Monitor which asks for call SRTP information once in a while, sends reports to observer.
 * 
 */
class CallSrtpMonitor implements Runnable
{

	final CallSrtpContent content;
	private final CallInfo call;
	
	public CallSrtpMonitor(CallSrtpContent content, CallInfo call)
	{
            this.content = content;
            this.call = call;
	}

	public void run()
	{
            Logger.info("CallSrtpContent Call Srtp monitor started");

            if (call != null)
            {
                // One pause runs before the first query, matching the quality monitor.
                pause();
                do {
                    if (isStopRequested()) {
                        break;
                    }
		
                    final CallQualityIndicatorImpl indicator = new CallQualityIndicatorImpl();
                    // Only SRTP data is requested here, not the full quality data.
                    call.updateSrtp(indicator);

                    // Unlike the quality monitor, a call on hold or in error sends nothing, so the
                    // last shown state stays.
                    if (!call.isOnHold() && !call.isInError()) {
                            sendReport(indicator);
                    }
                    pause();
                } while (!isStopRequested());
            }
		
            Logger.info("CallSrtpContent Call Srtp monitor stopped");
	}

	/**
	 * Pauses thread for small period of time.
	 */
	private void pause()
	{
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the loop condition sees the stop.
                Thread.currentThread().interrupt();
            }
	}

	/**
	 * Sends call quality indicator to registered observers.
	 */
	private void sendReport(CallQualityIndicator indicator)
	{
            // Only what 0 is ever sent, which is the only case the SRTP handler handles.
            Message message = this.content.handler.obtainMessage(0, indicator);
            this.content.handler.sendMessage(message);
	}

	/**
	 * Determines whether thread has been asked to stop.
	 * 
	 * @return Returns true if thread has been asked to stop or false othewise
	 */
	private boolean isStopRequested()
	{
            return Thread.currentThread().isInterrupted();
	}
}
