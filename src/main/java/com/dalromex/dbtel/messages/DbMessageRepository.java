/*
 * Base for per-protocol message storage in SQLite: each subclass supplies a table name, a type
 * number and an address prefix. This class maps Message2 objects to rows using the columns in
 * COLUMNS, and maps rows back through queryMessages and cursorToMessage into TypedMessage objects.
 * Threads are formed by grouping rows on address and loading every message of each group, oldest
 * first. The database handle is taken once at construction and shared by every call.
 */
package com.dalromex.dbtel.messages;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalromex.dbtel.DatabaseHelper;
import com.dalromex.dbtel.util.DateFormatter;
import com.jalvatra.message.Conversation;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public abstract class DbMessageRepository {

    /**
     * The column order is fixed, because cursorToMessage reads by index 0 to 8 in this order and
     * the login-keyed getThreads reads login at index 2. Reordering these columns breaks both.
     */
    protected static final String[] COLUMNS = new String[] { "id",
            "address", "login",
            "body", "status",
            "date", "folder",
            "att_type", "delivery_conf_id" };

    /**
     * Dates are stored as text in this fixed-width pattern, which sorts lexically in time order;
     * the "date asc" and "date desc" orderings rely on that.
     */
    private final DateFormatter dateFormat = new DateFormatter("yyyy-MM-dd HH:mm:ss");

    protected SQLiteDatabase database;

    protected DbMessageRepository() {
        super();
        this.database = DatabaseHelper.getDatabase();
    }

    protected abstract String getTable();

    protected abstract int getType();

    protected abstract String getPrefix();

    /**
     * Removes the "<prefix>:" form: with prefix "sip", "sip:alice" becomes "alice", and other
     * strings are returned unchanged. The address must not be null.
     */
    protected String stripPrefix(String address) {
        String prefix = getPrefix() + ":";
        if (address.startsWith(prefix)) {
            return address.substring(prefix.length());
        }
        return address;
    }

    /**
     * Inverse of stripPrefix: "alice" becomes "sip:alice", and an already prefixed value is kept.
     * Used together, the two give both stored spellings of one address.
     */
    protected String addPrefix(String address) {
        String prefix = getPrefix() + ":";
        if (!address.startsWith(prefix)) {
            return String.format("%s%s", prefix, address);
        }
        return address;
    }

    /**
     * Subject is stored in login, flags in status, state in att_type and tag in delivery_conf_id.
     * The row id SQLite returns is written back onto the message, so a failed insert leaves it at
     * -1.
     */
    public Message2 insertMessage(Message2 message) {

        ContentValues values = new ContentValues();
        values.put("address", message.getAddress());
        values.put("login", message.getSubject());
        values.put("body", message.getBody());
        values.put("status", message.getFlags());
        values.put("date", dateFormat.format2(message.getDate()));
        values.put("att_type", message.getState());
        values.put("delivery_conf_id", message.getTag());

        long id = database.insert(getTable(), null, values);
        message.setId(id);

        return message;
    }

    /**
     * Updates, by primary key, the same columns insertMessage writes except date. A null message,
     * or an id that matches no row, returns 0.
     */
    public int updateMessage(Message2 message) {
        int rows = 0;
        if (message != null) {

            ContentValues values = new ContentValues();
            values.put("address", message.getAddress());
            values.put("login", message.getSubject());
            values.put("body", message.getBody());
            values.put("status", message.getFlags());
            values.put("att_type", message.getState());
            // The date is left unchanged.
            values.put("delivery_conf_id", message.getTag());

            String where = "id = ?";
            String[] whereArgs = new String[] { String.valueOf(message.getId()) };

            rows = database.update(getTable(), values, where, whereArgs);
        }
        return rows;
    }

    public Vector getThreadMessages(String address) {
        String selection = String.format("%s = ? OR %s = ?", "address",
                "address");
        // Binding both the bare and the prefixed spelling puts messages stored either way into one
        // thread.
        String[] selectionArgs = new String[] { stripPrefix(address), addPrefix(address) };

        return queryMessages(selection, selectionArgs);
    }

    public void deleteById(long id) {
        String whereClause = "id = ?";
        String[] whereArgs = new String[] { String.valueOf(id) };
        this.database.delete(getTable(), whereClause, whereArgs);
    }

    /**
     * Deletes every row of the conversation's address in either spelling; a null address deletes
     * nothing.
     */
    public void deleteThread(Conversation conversation) {
        String andress = conversation.getAddress();
        if (andress != null) {
            String whereClause = String.format("%s = ? OR %s = ?", "address",
                    "address");
            String[] whereArgs = new String[] { stripPrefix(andress), addPrefix(andress) };
            this.database.delete(getTable(), whereClause, whereArgs);
        }
    }

    public void deleteMessage(Message2 message) {
        String andress = message.getAddress();
        if (andress != null) {
            String whereClause = String.format("%s = ? OR %s = ?", "address",
                    "address");
            String[] whereArgs = new String[] { stripPrefix(andress), addPrefix(andress) };
            this.database.delete(getTable(), whereClause, whereArgs);
        }
    }

    public Vector getThreads() {
        long start = System.currentTimeMillis();
        // The query is distinct and grouped by address, which gives one cursor row per stored
        // address string. For each non-null address, a Conversation is built from the full list
        // returned by getThreadMessages plus this repository's type, and the elapsed time is
        // logged.
        Cursor c = database.query(true, getTable(), COLUMNS,
                null, null, "address", null, "date desc", null);
        Vector v = new Vector(c.getCount());
        while (c.moveToNext()) {
            String address = c.getString(1);
            if (address != null) {
                v.add(new Conversation(getThreadMessages(address), getType()));
            }
        }
        c.close();
        Logger.info("DbMessageRepository: fetching threads took: "
                + (System.currentTimeMillis() - start) + "ms");
        return v;
    }

    /**
     * Returns the first row whose delivery_conf_id matches id under LIKE, or null when none does.
     * The cursor is closed on both paths.
     */
    public Message2 findByDeliveryId(String id) {
        Cursor cursor = database.query(true, getTable(), COLUMNS,
                "delivery_conf_id LIKE ?", new String[] { id }
                , null, null, null, null);

        Message2 message = null;
        if (cursor.moveToFirst()) {
            message = cursorToMessage(cursor);
            cursor.close();
        } else {
            cursor.close();
        }
        return message;
    }

    /**
     * Shared read path for subclasses: the "?" placeholders in selection are bound from
     * selectionArgs, rows come back oldest first, and the selection, its arguments and the elapsed
     * time are logged at debug level.
     */
    protected Vector queryMessages(String selection, String[] selectionArgs) {
        long start = System.currentTimeMillis();

        Cursor c = database.query(true, getTable(), COLUMNS,
                selection, selectionArgs, null, null, "date asc", null);
        Vector v = new Vector(c.getCount());
        while (c.moveToNext()) {
            v.add(cursorToMessage(c));
        }
        c.close();
        Logger.debug(String.format("DbMessageRepository: fetching %s : %s - %d ms",
                selection, Arrays.toString(selectionArgs), (System.currentTimeMillis() - start)));
        return v;
    }

    private Message2 cursorToMessage(Cursor c) {
        Date date = null;
        // A date that cannot be parsed is logged and passed on as null instead of failing the
        // whole row.
        try {
            date = dateFormat.parse2(c.getString(5));
        } catch (ParseException e) {
            Logger.logException(e);
        }

        // Arguments follow the COLUMNS indexes, with the value of getType inserted second.
        return new TypedMessage(c.getLong(0), getType(),
                c.getString(1), c.getString(2), c.getString(3), date,
                c.getInt(4), c.getString(6), c.getInt(7), c.getString(8));
    }
}
