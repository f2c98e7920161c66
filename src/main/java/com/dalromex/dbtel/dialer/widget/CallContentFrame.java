/*
 * Abstract frame that inflates a layout chosen by the subclass into itself during construction,
 * and lets subclasses post work to the thread that built it. Each constructor creates the Handler
 * first and then calls getContentLayout(). That call runs before the subclass's own field
 * initializers, so the layout id must not depend on subclass fields. setCall hands the subclass
 * the call to display.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jalvatra.sip.CallInfo;

/**
 * Frame layout to use for call contents.
 *
 */
public abstract class CallContentFrame extends FrameLayout {
    
    /**
     * Created with no looper argument, so it is bound to the constructing thread's looper; runOnUi
     * queues runnables there.
     */
    private final Handler handler;

    
    public CallContentFrame(final Context context) {
        super(context);
        this.handler = new Handler();
        inflateContent(context);
    }

    public CallContentFrame(final Context context, final AttributeSet attr) {
        super(context, attr);
        this.handler = new Handler();
        inflateContent(context);
    }

    public CallContentFrame(final Context context, final AttributeSet attr, final int defStyle) {
        super(context, attr, defStyle);
        this.handler = new Handler();
        inflateContent(context);
    }

    protected void runOnUi(Runnable runnable) {
        handler.post(runnable);
    }
    
    private void inflateContent(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the inflated views become direct children of this frame.
        inflater.inflate(getContentLayout(), this, true);
    }
    
    public abstract void setCall(final CallInfo call);  
    
    protected abstract int getContentLayout();

}
