/*
 * Posted by MessagesHandler after a load. It selects the list position equal to the list's item
 * count, which moves the list to its end.
 */
package com.dalromex.dbtel.messages;

class ScrollToBottomRunnable implements Runnable {
    final MessagesHandler handler;

    ScrollToBottomRunnable(MessagesHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.activity.getListView()
                .setSelection(this.handler.activity.getListView().getCount());
    }

}
