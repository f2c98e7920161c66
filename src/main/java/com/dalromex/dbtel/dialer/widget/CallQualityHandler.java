/*
 * Updates the quality icon view of CallQualityContent from messages handled on this handler's
 * thread.
 */
package com.dalromex.dbtel.dialer.widget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvatra.quality.CallQualityIndicator;

/**
 * Shows the call quality icon of a what 0 report; what 1, no report, hides it.
 */
class CallQualityHandler extends Handler {

    final CallQualityContent content;

    CallQualityHandler(CallQualityContent content) {
        this.content = content;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Messages that arrive while the indicator view is missing are dropped, whatever their
        // what value.
        if (this.content.qualityIndicator == null)
        {
            return;
        }
        switch (message.what)
        {
        case 0:
            final CallQualityIndicator indicator = (CallQualityIndicator) message.obj;
            // A null report and a report without an icon both hide the view, the same as message
            // 1.
            Drawable qualityIcon = (indicator != null ? indicator.getQualityIcon(content.getContext()) : null);
            if (qualityIcon != null)
            {
                this.content.qualityIndicator.setImageDrawable(qualityIcon);
                this.content.qualityIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE keeps the icon's space, so the layout does not shift as the quality
                // report comes and goes.
                this.content.qualityIndicator.setVisibility(View.INVISIBLE);
            }
            break;
        case 1:
            this.content.qualityIndicator.setVisibility(View.INVISIBLE);
            break;
        }
    }

}
