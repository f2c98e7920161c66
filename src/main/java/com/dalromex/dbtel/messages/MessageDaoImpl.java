/*
 * Process-wide message store that routes each operation to one of two repositories by message
 * type, with 0 going to the SIP repository and 1 to the XMPP one, and notifies registered
 * listeners after writes. Inserting with saveUnsent keeps the message in a map keyed by
 * confirmation id; confirmSent later removes it, sets its sent flag and saves it, and isSending
 * reads that map. Most methods are synchronized on the instance, so access to the repositories is
 * serialized. For any other type value, every switch falls through, so the call does nothing or
 * returns null.
 */
package com.dalromex.dbtel.messages;

import android.content.Context;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.message.Conversation;
import com.jalvatra.message.Message2;
import com.jalvatra.message.MessageDao;
import com.jalvatra.message.MessageListener;
import com.jalvatra.util.Logger;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public class MessageDaoImpl implements MessageDao {

    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static MessageDaoImpl instance;
    /**
     * Messages waiting for a send confirmation, keyed by confirmation id; every read and write
     * happens under this instance's lock.
     */
    private final HashMap pendingConfirmations = new HashMap();
    private SipMessagesRepository sipRepository = new SipMessagesRepository();
    private XmppMessagesRepository xmppRepository = new XmppMessagesRepository();
    /**
     * A copy-on-write set lets a listener add or remove itself during a notification without
     * breaking the loop, and a listener added twice is stored once.
     */
    private Set listeners = new CopyOnWriteArraySet();

    protected MessageDaoImpl(Context ctx) {
    }

    public static MessageDao getInstance() {
        // Locking on the class object makes concurrent first callers receive the same instance.
        synchronized (MessageDaoImpl.class) {
            if (instance == null) {
                instance = new MessageDaoImpl(VippieApplication.getAppContext());
            }
            return instance;
        }
    }

    @Override
    public void addListener(MessageListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(MessageListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public synchronized Message2 insertMessage(Message2 message, boolean saveUnsent) {
        // Type 0 selects the SIP repository and type 1 the XMPP one; for any other type nothing is
        // stored, no listener is told and null is returned.
        ProtocolMessageRepository repository = null;
        switch (message.getType()) {
            case 0:
                repository = sipRepository;
                break;
            case 1:
                repository = xmppRepository;
                break;
        }
        Message2 inserted = null;
        if (repository != null) {
            inserted = repository.insertMessage(message);
            // Only an id of 0 or more counts as stored; TypedMessage builds new messages with id
            // -1, so a message still holding -1 is neither remembered nor announced.
            if (inserted.getId() >= 0) {
                if (saveUnsent) {
                    // Unsent messages are kept by confirmation id until confirmSent takes them out.
                    rememberConfirmation(inserted);
                }
                notifyStatus(inserted.getType());
            }
        }
        return inserted;
    }

    /**
     * Updates the stored message and reports it to listeners.
     */
    @Override
    public synchronized void updateMessage(Message2 message) {
        // A null message is ignored; unlike inserts and deletes, listeners receive the updated
        // message itself through onMessage rather than just its type.
        if (message != null) {
            switch (message.getType()) {
                case 0:
                    this.sipRepository.updateMessage(message);
                    notifyMessage(message);
                    break;
                case 1:
                    this.xmppRepository.updateMessage(message);
                    notifyMessage(message);
                    break;
            }
        }
    }

    @Override
    public synchronized Vector getThreads(int type) {
        Vector threads = null;
        switch (type) {
            case 0:
                threads = this.sipRepository.getThreads();
                break;
            case 1:
                threads = this.xmppRepository.getThreads();
                break;
        }
        return threads;
    }

    /**
     * Deletes one message by id, then notifies listeners.
     */
    @Override
    public synchronized void deleteMessage(int type, long id) {
        // Listeners get onStatus with the type only after the repository delete has run.
        switch (type) {
            case 0:
                this.sipRepository.deleteById(id);
                notifyStatus(type);
                break;
            case 1:
                this.xmppRepository.deleteById(id);
                notifyStatus(type);
        }
    }

    /**
     * Deletes the whole thread.
     */
    @Override
    public synchronized void deleteThread(int type, Conversation conversation) {
        switch (type) {
            case 0:
                this.sipRepository.deleteThread(conversation);
                notifyStatus(type);
                break;
            case 1:
                this.xmppRepository.deleteThread(conversation);
                notifyStatus(type);
        }
    }

    /**
     * Deletes the message's whole thread from the repository.
     */
    @Override
    public synchronized void deleteThread(int type, Message2 message) {
        // The message is passed to the repository's deleteMessage, and listeners are told through
        // onStatus afterwards.
        switch (type) {
            case 0:
                this.sipRepository.deleteMessage(message);
                notifyStatus(type);
                break;
            case 1:
                this.xmppRepository.deleteMessage(message);
                notifyStatus(type);
        }
    }

    @Override
    public synchronized Vector loadMessages(int type, String address) {
        Vector messages = null;
        switch (type) {
            case 0:
                messages = this.sipRepository.getThreadMessages(address);
                break;
            case 1:
                messages = this.xmppRepository.getThreadMessages(address);
        }
        return messages;
    }

    /**
     * Each listener receives only the type, not which message changed.
     */
    private void notifyStatus(int type) {
        Logger.error("MessagesRepository: onChange by type " + type);
        // The raw Set is cast for iteration; it holds only MessageListener objects because
        // addListener is its only way in.
        for (MessageListener listener : (Set<MessageListener>) this.listeners) {
            listener.onStatus(type);
        }
    }

    private void notifyMessage(Message2 message) {
        Logger.error("MessagesRepository: onChange " + message.toString());
        for (MessageListener listener : (Set<MessageListener>) this.listeners) {
            listener.onMessage(message);
        }
    }

    /**
     * A second message with the same confirmation id replaces the first in the map.
     */
    private synchronized void rememberConfirmation(Message2 message) {
        this.pendingConfirmations.put(message.getConfirmationId(), message);
    }

    @Override
    public synchronized boolean isSending(Message2 message) {
        return this.pendingConfirmations.containsKey(message.getConfirmationId());
    }

    @Override
    public void confirmSent(String to, String vippieConfirmationId, boolean sent) {
        Message2 draft;
        // Only the map removal runs under the lock here; updateMessage takes the lock again for
        // the save.
        synchronized (this) {
            // Removing takes ownership, so a second confirmSent with the same id only logs a
            // warning.
            draft = (Message2) this.pendingConfirmations.remove(vippieConfirmationId);
        }
        if (draft != null) {
            // The sent flag is set, then the message is saved through updateMessage.
            draft.setSent(sent);
            updateMessage(draft);
        } else {
            Logger.warning("No message for confirmationId: " + vippieConfirmationId);
        }
    }

    @Override
    public void confirmDelivered(String vippieConfirmationId) {
        // Only the SIP repository is searched for the delivery id.
        Message2 draft = this.sipRepository.findByDeliveryId(vippieConfirmationId);
        if (draft != null) {
            draft.setSent(true);
            // Delivery is recorded by setting both sent and starred before updateMessage saves the
            // message and notifies listeners.
            draft.setStarred(true);
            updateMessage(draft);
        } else {
            Logger.warning("No message for vippieConfirmationId: " + vippieConfirmationId);
        }
    }
}
