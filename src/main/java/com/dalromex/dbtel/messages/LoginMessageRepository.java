/*
 * Keys threads by the login column instead of address: listing, reading and deleting threads all
 * match login exactly, so the prefix helpers take no part. Login holds each message's subject, as
 * written by insertMessage.
 */
package com.dalromex.dbtel.messages;

import android.database.Cursor;

import com.jalvatra.message.Conversation;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

import java.util.Vector;

public abstract class LoginMessageRepository extends DbMessageRepository {

    @Override
    public Vector getThreadMessages(String address) {
        // Here the address argument is a login value, matched as-is with no prefix handling.
        String selection = String.format("%s = ?", "login");
        String[] selectionArgs = new String[] { address };
        return queryMessages(selection, selectionArgs);
    }

    @Override
    public void deleteThread(Conversation conversation) {
        // The last message's subject identifies the thread because insertMessage stores the
        // subject in login. A null subject deletes nothing.
        String login = conversation.getLastMessage().getSubject();
        if (login != null) {
            String whereClause = String.format("%s = ?", "login");
            String[] whereArgs = new String[] { login };
            database.delete(getTable(), whereClause, whereArgs);
        }
    }

    @Override
    public void deleteMessage(Message2 message) {
        String login = message.getSubject();
        if (login != null) {
            String whereClause = String.format("%s = ?", "login");
            String[] whereArgs = new String[] { login };
            database.delete(getTable(), whereClause, whereArgs);
        }
    }

    @Override
    public Vector getThreads() {
        long start = System.currentTimeMillis();
        // Grouping by login gives one row per login. Index 2 in COLUMNS is login, and that value
        // becomes the key passed to getThreadMessages.
        Cursor c = database.query(true, getTable(), COLUMNS,
                null, null, "login", null, "date desc", null);
        Vector v = new Vector(c.getCount());
        while (c.moveToNext()) {
            String address = c.getString(2);
            if (address != null) {
                v.add(new Conversation(getThreadMessages(address), getType()));
            }
        }
        c.close();
        Logger.info("DbMessageRepository: fetching threads took: "
                + (System.currentTimeMillis() - start) + "ms");
        return v;
    }
}
