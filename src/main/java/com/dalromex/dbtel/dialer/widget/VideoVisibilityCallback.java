/*
 * Callback pair for requests to show or hide video content.
 */
package com.dalromex.dbtel.dialer.widget;

public interface VideoVisibilityCallback {
    
    void onShow();
    void onHide();
    
}
