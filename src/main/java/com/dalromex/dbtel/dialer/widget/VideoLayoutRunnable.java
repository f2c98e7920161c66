/*
 * Deferred task that calls the content's onLayout with changed set to false and its current edges,
 * so children are placed again at unchanged bounds.
 */
package com.dalromex.dbtel.dialer.widget;

class VideoLayoutRunnable implements Runnable {
    
    final VideoContentListener owner;

    VideoLayoutRunnable(VideoContentListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.content.onLayout(false,
                                owner.content.getLeft(),
                                owner.content.getTop(),
                                owner.content.getRight(),
                                owner.content.getBottom());
    }
    
}
