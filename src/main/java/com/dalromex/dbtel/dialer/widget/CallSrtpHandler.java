/*
 * Applies encryption-status reports to the SRTP indicator view on the handler's thread. Only
 * messages with what 0 are acted on, and they carry a CallQualityIndicator in obj; other codes are
 * ignored.
 */
package com.dalromex.dbtel.dialer.widget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvatra.quality.CallQualityIndicator;

class CallSrtpHandler extends Handler {
    
    final CallSrtpContent content;

    CallSrtpHandler(CallSrtpContent content) {
        this.content = content;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            // Without an indicator view the report is dropped.
            if (this.content.srtpIndicator != null)
            {
                final CallQualityIndicator indicator = (CallQualityIndicator)message.obj;
                // The view becomes visible even when obj is null. The icon is replaced only when
                // the indicator yields a drawable, and in that case the whole content is shown as
                // well.
                content.srtpIndicator.setVisibility(View.VISIBLE);
                if (indicator != null)
                {
                    Drawable encryptionIcon = indicator.getEncryptionIcon(content.getContext());
                    if (encryptionIcon != null)
                    {
                        this.content.srtpIndicator.setImageDrawable(encryptionIcon);
                        this.content.setVisibility(View.VISIBLE);
                        this.content.srtpIndicator.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
        }
    }
    
}
