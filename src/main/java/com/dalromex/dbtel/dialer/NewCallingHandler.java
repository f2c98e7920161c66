package com.dalromex.dbtel.dialer;

import android.os.Handler;
import android.os.Message;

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

		// No message is handled yet.
		@Override
		public void handleMessage(Message msg)
		{
			if (!activity.isFinishing())
			{
				switch (msg.what)
				{
					default:
						break;
				}
			}
		}

	}
