package com.dalromex.dbtel.dialer.widget;

import android.os.Message;

import com.jalvatra.quality.CallQualityIndicator;
import com.jalvatra.quality.CallQualityIndicatorImpl;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.util.Logger;

/**
 * Monitor which asks for call quality information once in a while, sends reports to observer.
 * 
 */
class CallQualityMonitor implements Runnable
{

	final CallQualityContent content;
	private final CallInfo call;
	
	public CallQualityMonitor(CallQualityContent content, CallInfo call)
	{
            this.content = content;
            this.call = call;
	}

	public void run()
	{
            Logger.info("CallQualityContent Call quality monitor started");

            if (call != null)
            {
                // The first report comes only after one full 5 second pause, so an interrupt
                // during that pause ends the monitor before any query.
                pause();
                do {
                    if (isStopRequested()) {
                        break;
                    }
		
                    final CallQualityIndicatorImpl indicator = new CallQualityIndicatorImpl();
                    // A fresh indicator is built each round because it is handed to another thread
                    // inside the message and must not be changed afterwards.
                    call.updateQuality(indicator);

                    // A call on hold or in error sends what 1 instead of a report, even though the
                    // indicator was already filled.
                    if (call.isOnHold() || call.isInError()) {
                            sendFailure();
                    } else {
                            sendReport(indicator);
                    }
                    pause();
                } while (!isStopRequested());
            }
        
		Logger.info("CallQualityContent Call quality monitor stopped");
	}

	/**
	 * Pauses thread for small period of time.
	 */
	private void pause()
	{
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets isStopRequested see the stop request after
                // sleep has cleared it.
                Thread.currentThread().interrupt();
            }
	}

	/**
	 * Sends call quality indicator to registered observers.
	 */
	private void sendReport(CallQualityIndicator indicator)
	{
            // What 0 carries the indicator in obj; the receiving handler must accept both 0 and 1.
            Message message = this.content.handler.obtainMessage(0, indicator);
            this.content.handler.sendMessage(message);
	}
	
        /**
	 * Notifies registered observers that no quality report is available.
	 */
	private void sendFailure()
	{
            Message message = this.content.handler.obtainMessage(1);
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
