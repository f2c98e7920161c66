package com.dalromex.dbtel.dialer;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.sip.CallInfo;

/**
 * Message handler for the calling screen that ignores messages once the activity is finishing.
 */
class NewCallingHandler extends Handler
	{

		final NewCallingActivity activity;

		NewCallingHandler(NewCallingActivity activity)
		{
			this.activity = activity;
		}

		// Message 1 shows a remote video offer (obj is the call); message 2 starts the proximity
		// helper.
		@Override
		public void handleMessage(Message msg)
		{
			if (!activity.isFinishing())
			{
				switch (msg.what)
				{
					case 1:
						activity.showVideoOffer((CallInfo) msg.obj);
						break;
					case 2:
						activity.initProximityHelper();
						break;
					default:
						break;
				}
			}
		}

	}
