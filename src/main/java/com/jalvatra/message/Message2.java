/*
 * Models one message as fixed fields plus a flags bitmask: bit 1 is what getNewFlag and isNew
 * test, and READ, SENT and STARRED are 2, 4 and 8. Static helpers build "~[ID:x]" and "~[CONF:x]"
 * tags for message text. They parse these back by finding the header and then the first "]" after
 * it.
 */
package com.jalvatra.message;

import com.jalvatra.util.Logger;
import com.jalvatra.util.Uri;

import java.util.Date;
import java.util.UUID;

public class Message2 {

    /**
     * Each is a single bit, so several can be set at once; for example flags 6 means read and sent
     * but not starred.
     */
    public final static int READ = 2;
    public final static int SENT = 4;
    public final static int STARRED = 8;

    private long id;
    private int type;
    private String address;
    private String subject;
    private String body;
    private Date date;
    private int flags;
    private int state;
    private String tag;

    protected Message2(Message2 m) {
        id = m.getId();
        type = m.getType();
        address = m.getAddress();
        subject = m.getSubject();
        body = m.getBody();
        date = m.getDate();
        flags = m.getFlags();
        state = m.getState();        
        // The copy's tag is taken from the source's getConfirmationId, not its getTag, so it holds
        // the id as text or the body hash.
        tag = m.getConfirmationId();
    }

    protected Message2(long id, int type, String address, String subject, String body, Date date, int flags, int state, String tag) {
        this.id = id;
        this.type = type;
        this.address = address;
        this.subject = subject;
        this.body = body;
        this.date = date;
        this.flags = flags;
        this.state = state;
        this.tag = tag;
    }    

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isRead() {
        return (flags & READ) != 0;
    }

    /**
     * Only the READ bit changes: with flags 7, setRead(false) gives 7 & ~2 = 5, leaving bits 1 and
     * 4 set.
     */
    public void setRead(boolean read) {
        if (read) {
            flags = addFlag(flags, READ);
        } else {
            flags = removeFlag(flags, READ);
        }
    }

    public boolean isSent() {
        return (flags & SENT) != 0;
    }

    public void setSent(boolean sent) {
        if (sent) {
            flags = addFlag(flags, SENT);
        } else {
            flags = removeFlag(flags, SENT);
        }
    }
    
    public boolean isStarred() {
        return (flags & STARRED) != 0;
    }

    public void setStarred(boolean starred) {
        if (starred) {
            flags = addFlag(flags, STARRED);
        } else {
            flags = removeFlag(flags, STARRED);
        }
    }

    protected int addFlag(int flags, int flagToAdd) {
        return flags | flagToAdd;
    }

    protected int removeFlag(int flags, int flagToRemove) {
        return flags & (~flagToRemove);
    }

    /**
     * Reports only bit 1 of flags as 1 or 0, so flags 3 gives 1 and flags 6 gives 0.
     */
    public int getNewFlag() {
        return ((flags & 1) != 0) ? 1 : 0;
    }

    @Override
    public String toString() {
        return String.format("id: %d address: %s body: %s isRead: %b isSent: %b",
                             id, address, body, isRead(), isSent());
    }
    
    public String getConfirmationId() {
        String ret;
        // Ids of 0 or below fall back to the body's String.hashCode as decimal text, which can be
        // negative; equal bodies give equal fallback ids.
        if (id > 0) {
            ret = String.valueOf(id);
        }
        else {
            Logger.d("Confirmation id calculated from message body");
            ret = String.valueOf(body.hashCode());
        }
        return ret;
    }

    public int getState() {
        return state;
    }

    public boolean isNew() {
        return getNewFlag() == 1;
    }

    public static String generateId() {
        return createId("");
    }

    public static String createId(String id) {
        // Any non-empty id, including null, which formats as "null", is wrapped as "~[ID:id]". An
        // empty id gets six characters from positions 2 to 7 of a random UUID string, which is
        // what generateId relies on.
        if( !"".equals(id) ) {
            return String.format("~[ID:%s]",id);
        } else {
            return String.format("~[ID:%s]", UUID.randomUUID().toString().substring(2,8));
        }
    }

    public static String createConfirmationTag(String id) {
        return String.format("~[CONF:%s]", id);
    }

    public static String extractConfirmationId(String body) {
        String header = "~[CONF:";
        String result = "";

        int start = body.indexOf(header);
        if( start != -1 ) {
            // Takes the first "]" after the header, so "~[CONF:42]" yields "42"; without a header
            // or a closing bracket the result is "".
            int end = body.indexOf("]", start);
            if (end != -1) {
                result = body.substring(start + header.length(), end);
            }
        }
        return result;
    }

    public static String extractId(String body) {
        String header = "~[ID:";
        String result = "";

        int start = body.indexOf(header);
        if( start != -1 ) {
            // Same search as extractConfirmationId: "hi ~[ID:ab12cd] there" yields "ab12cd".
            int end = body.indexOf("]",start);
            if( end != -1 ) {
                result = body.substring(start + header.length(), end);
            }
        }
        return result;
    }

    public String getParsedId() {
        return Message2.extractId(tag);
    }

    public static String stripId(String body) {

        String noTag = "";
        int start = body.indexOf("~[ID:");
        if( start != -1 ) {

            int end = body.indexOf("]",start);
            // Moving past the "]" drops it along with the header; if no "]" exists, end goes from
            // -1 to 0 and the whole body is kept. Text before the tag is dropped too, so
            // "x~[ID:a]y" gives "y".
            end++; //the mark belongs to header
            try {

                noTag = body.substring(end);
            } catch(Exception e) {
                noTag = "";
            }
        } else {
            noTag = body;
        }
        return noTag;
    }

    public static int getXmppFlag(Uri address) {
        int flag = 0;
        // Returns 1 only for the exact lowercase scheme "xmpp", otherwise 0.
        if("xmpp".equals(address.getScheme())) {
            flag = 1;
        }
        return flag;
    }

    public String getTag() {
        return tag;
    }
}
