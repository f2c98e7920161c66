/*
 * Runs on the activity's handler thread and dispatches on msg.what. Code 0 shows the list stored
 * by LoadMessagesThread, and 1 redraws one changed message from msg.obj. Code 5 sets presence text
 * from msg.obj, 3 sets the title icon from msg.arg1, and 2 marks the activity not ready. When
 * isIntAddress accepts the login, presence is blanked and the icon hidden instead.
 */
package com.dalromex.dbtel.messages;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalromex.dbtel.R;
import com.jalvatra.message.Message2;

class MessagesHandler
        extends Handler {

    final MessagesActivity activity;

    MessagesHandler(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                onLoadMessages(msg);
                break;
            case 1:
                onNewMessage(msg);
                break;
            case 5:
                String status = (String) msg.obj;
                if (activity.isIntAddress(
                        activity.login)) {
                    this.activity.titleBar.setPresence("");
                    break;
                }
                this.activity.titleBar.setPresence(status);
                break;
            case 3:
                if (activity.isIntAddress(
                        activity.login)) {
                    this.activity.titleBar.setIconVisible(false);
                    return;
                }
                this.activity.titleBar.setIcon(msg.arg1);
                break;
            case 2:
                activity.setReady(false);
        }
    }

    private void onLoadMessages(Message msg) {

        activity.adapter.setContact(activity.contact);
        // Measured before setMessages, because afterwards the counts match. For example, 10 shown
        // rows and 12 loaded messages means the list grew and will scroll.
        boolean scrollToBottom = activity.adapter.getCount() < activity.messageList.size();
        activity.adapter.setMessages(activity.messageList);
        activity.releaseLoad();
        activity.finishLoad();

        // A non-empty list hides the placeholder text and shows the list. An empty one shows the
        // empty-list text and hides the list.
        if ((activity.messageList != null)
                && (activity.messageList.size() > 0)) {
            activity.setMessageText((String)null);
            activity.setListVisibility(View.VISIBLE);
        } else {
            activity.setMessageTextRes(R.string.messages_empty_list);
            activity.setListVisibility(View.GONE);
        }

        activity.setReady(true);

        // Scrolls only when the list grew; the runnable reaches the list view through this
        // handler's activity field.
        if (scrollToBottom) {
            ScrollToBottomRunnable sbr = new ScrollToBottomRunnable(this);
            activity.getListView().postDelayed(sbr, 500L);
        }
    }

    private void onNewMessage(Message msg) {

        Message2 message = (Message2) msg.obj;

        // A null obj is ignored. Otherwise the message goes to the adapter's updateMessage,
        // followed by a redraw.
        if (message != null) {
            activity.adapter.updateMessage(message);
            activity.adapter.notifyDataSetChanged();
        }
    }

}
