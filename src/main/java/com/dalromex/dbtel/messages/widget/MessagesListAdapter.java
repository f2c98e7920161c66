/*
 * Adapts a list of messages to chat rows, choosing an outgoing or incoming layout per message and
 * binding avatar, content, status text, sending indicator and starred icon in getView. setMessages
 * wraps every Message2 in a MessageText and updateMessage replaces one entry; both must run on the
 * main thread, and neither notifies observers. Avatars come from an in-memory map, then image
 * files, then the contacts cache, with a default bitmap as fallback. Attachment updates reach the
 * list through MainThreadHandler.
 */
package com.dalromex.dbtel.messages.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.attachment.Attachment;
import com.dalromex.dbtel.features.attachment.AttachmentListener;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.dalromex.dbtel.messages.adapter.MessageFactory;
import com.dalromex.dbtel.messages.adapter.MessageListParams;
import com.dalromex.dbtel.messages.adapter.MessageRenderer;
import com.dalromex.dbtel.messages.adapter.MessageText;
import com.dalromex.dbtel.messages.adapter.MessageViewHolder;
import com.dalromex.dbtel.util.DateFormatter2;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.contacts.Contact;
import com.jalvatra.message.Message2;
import com.jalvatra.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MessagesListAdapter extends BaseMessagesAdapter implements AttachmentListener {
    
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Null until setMessages runs; holds MessageText wrappers, not raw Message2 objects.
     */
    private List messages;
    private Contact contact;
    /**
     * The default Handler constructor binds it to the looper of the thread building this adapter;
     * onAttachmentUpdated posts through it.
     */
    private Handler handler = new MainThreadHandler(this);
    private AvatarLoadCallback avatarCallback = new AvatarLoadCallback(this);
    
    /**
     * Maps a login, host or phone address to its avatar bitmap, plus the default avatar under its
     * own key; this class only adds entries, so each decode is kept for the adapter's lifetime.
     */
    private Map bitmapCache = new HashMap();

    public MessagesListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Decoded once so every fallback path takes the default avatar from the map.
        bitmapCache.put("default_avatar", BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_list_contact));
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages != null ? messages.get(position) : null;
    }

    /**
     * Scans from the last row back and returns the highest index whose first attachment id equals
     * messageId, or -1 when none does; rows without attachments are skipped, and messages must
     * already be set.
     */
    @Override
    public int findPosition(Long messageId) {
        int pos = -1;
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageText messageText = (MessageText) messages.get(i);
            Attachment[] att = Attachment.parseAll(messageText.getMessage().getBody());
            if (att.length > 0) {
                Long msgId = AttachmentUtils.getId(att[0]);

                if (msgId.longValue() == messageId.longValue()) {
                    pos = i;
                    break;
                }
            }
        }
        
        return pos;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for messages flagged new, 0 otherwise; this mirrors getLayoutForMessage, so the
        // ListView only hands back a recycled row built from the same layout.
        Message2 msgItem = getMessageAt(position);
        return msgItem != null && msgItem.isNew() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns.
        return 2;
    }
    
    private int getLayoutForPosition(int position) {
        Message2 msgItem = getMessageAt(position);
        return msgItem != null ? getLayoutForMessage(msgItem) //
                : getOutgoingLayoutId();
    }

    private int getLayoutForMessage(Message2 messageItem) {
        return messageItem.isNew() //
                ? getOutgoingLayoutId() //
                : getIncomingLayoutId();
    }

    /**
     * Hook that subclasses override, together with getIncomingLayoutId, to change row layouts
     * while keeping all binding logic.
     */
    protected int getOutgoingLayoutId() {
        return R.layout.messages_outgoing_list_row;
    }

    protected int getIncomingLayoutId() {
        return R.layout.messages_incoming_list_row;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // A row is inflated only when there is nothing to recycle; the holder is kept in the
        // view's tag so later binds skip the lookup.
        if (convertView == null) {
            int layoutId = getLayoutForPosition(position);
            // Inflated without a parent, so the layout root's XML layout parameters are dropped.
            convertView = inflater.inflate(layoutId, null);
            holder = MessageViewHolder.fromView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // Reset on each bind so a recycled row does not keep a clickable state from its previous
        // message.
        holder.messageContainer.setClickable(false);
        
        // Both record the current position, so code reading them later gets the row now shown, not
        // the one the view was built for.
        holder.attachmentImage.setTag(position);
        holder.position = position;

        

        bindMessage(holder, (MessageText) getItem(position));
        // A fresh listener is set on every bind; it returns false, so long clicks are never
        // consumed here.
        attachLongClickListener(holder);
        return convertView;

    }

    private void attachLongClickListener(MessageViewHolder holder) {
        holder.messageContainer.setOnLongClickListener(new NoOpLongClickListener(this));
    }

    private Message2 getMessageAt(int position) {
        MessageText messageText = (MessageText) getItem(position);
        return messageText.getMessage();
    }
    
    private void bindMessage(MessageViewHolder holder, MessageText messageText) {
        Message2 message = messageText.getMessage();
        
        loadAvatar(holder.avatar, message);
        bindContent(holder, message);
        bindStatusText(holder, message);
        updateProgress(holder, message);
        setStatusVisible(holder, message.isStarred());
    }

    private void bindContent(MessageViewHolder holder, Message2 message) {
        // MessageFactory picks a renderer per message; the params hand it the context, the handler
        // and this adapter.
        MessageListParams params = new MessageListParams(context, handler, this);
        MessageRenderer renderer = MessageFactory.create(message, params);
        renderer.configureLayout(holder);
        renderer.bindContent(holder);
    }

    private void updateProgress(MessageViewHolder holder, Message2 messageItem) {
        // flag 1: outgoing message
        if ((messageItem.getNewFlag() == 1) && VippieApplication.getMessagesCache().isSending(messageItem)) {
            holder.sendingIndicator.setVisibility(View.VISIBLE);
            holder.sendingIndicator.startAnimation();
        } else {
            holder.sendingIndicator.setVisibility(View.GONE);
            holder.sendingIndicator.stopAnimation();
        }
    }

    private void setStatusVisible(MessageViewHolder holder, boolean visible) {
        if (visible) {
            holder.deliveredIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the row layout stays the same whether or not it
            // is shown.
            holder.deliveredIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void loadAvatar(ImageView imageView, Message2 messageItem) {
        if ( imageView != null ) {
            AccountConfig settings = VippieApplication.getSettings();
            // Flags other than 0 and 1 leave the image view as it was.
            switch ( messageItem.getNewFlag() ) {
                case 0: // incoming
                    loadContactAvatar(settings.getHost(),imageView, messageItem, settings);
                    break;
                case 1: // outgoing
                    loadUserAvatar(settings.getHost(), imageView, settings);
                    break;
            }
        }
    }

    private void loadContactAvatar(String host, ImageView imageView, Message2 messageItem, AccountConfig settings) {
        String contact_login = messageItem.getSubject();
        // An empty login skips the cache and goes straight to the thumbnail check.
        if ( !StringUtils.isEmpty(contact_login) && bitmapCache.containsKey(contact_login) ) {
            imageView.setImageBitmap((Bitmap)bitmapCache.get(contact_login));
            Logger.trace("bitmap cache get from cache, login: "+contact_login);
        } else {
            String signature = VippieApplication.getSipManager().getAvatarManager().getThumbnailFilename(contact_login);
            // Compares against the literal text null, so a file is tried only when the avatar
            // manager names a thumbnail; the path is built from the login, not from the returned
            // name.
            if (!"null".equals(signature)) {
                String avatarPath = "/sdcard/DbTel/avatars/" + contact_login + "_thumbnail.jpg";
                Bitmap bm = decodeBitmapFile(avatarPath, imageView);
                if (bm != null) {
                    bitmapCache.put(contact_login, bm);
                    Logger.trace("bitmap cache saved to cache, login: "+contact_login);
                    imageView.setImageBitmap(bm);
                } else {
                    // A thumbnail that cannot be read falls back to the contact lookup by address.
                    loadRemoteAvatar(imageView,messageItem);
                }
            } else {
                loadRemoteAvatar(imageView,messageItem);
            }
        }
    }

    private void loadUserAvatar(String host, ImageView imageView, AccountConfig settings) {
        if ( !StringUtils.isEmpty(host) && bitmapCache.containsKey(host) ) {
            imageView.setImageBitmap((Bitmap)bitmapCache.get(host));
        } else {
            // With an empty realm no file is tried and the default avatar is shown.
            if ( !settings.getRealm().equals("") ) {
                Bitmap bm = decodeBitmapFile("/sdcard/DbTel/avatars/"+host+"av.jpg", imageView);
                if ( bm != null ) {
                    bitmapCache.put(host, bm);
                    Logger.trace("bitmap cache saved to cache, login: "+host);
                    imageView.setImageBitmap(bm);
                } else {
                    Logger.trace("bitmap cache get from cache for default");
                    imageView.setImageBitmap((Bitmap)bitmapCache.get("default_avatar"));
                }
            } else {
                Logger.trace("bitmap cache get from cache for default");
                imageView.setImageBitmap((Bitmap)bitmapCache.get("default_avatar"));
            }
        }
    }

    private void loadRemoteAvatar(ImageView imageView, Message2 messageItem) {
        // Keyed by the message address, unlike loadContactAvatar, which keys by login.
        if ( bitmapCache.containsKey(messageItem.getAddress()) ) {
            Logger.trace("bitmap cache get from cache for: "+messageItem.getAddress());
            imageView.setImageBitmap((Bitmap)bitmapCache.get(messageItem.getAddress()));
        } else {
            Contact contact = VippieApplication.getContactsCache().findContactByNumber(messageItem.getAddress(), true);
            if ( contact != null ) {
                // A null photo shows the default without caching it, so the next bind asks the
                // contacts cache again; avatarCallback is handed over with the request.
                Bitmap bm = VippieApplication.getContactsCache().getContactPhoto(contact, avatarCallback);
                if ( bm != null ) {
                    bitmapCache.put(messageItem.getAddress(), bm);
                    imageView.setImageBitmap(bm);
                    Logger.trace("bitmap cache saved to cache, login: "+messageItem.getAddress());
                } else {
                    Logger.trace("bitmap cache get from cache for default");
                    imageView.setImageBitmap((Bitmap)bitmapCache.get("default_avatar"));
                }
            } else {
                Logger.trace("bitmap cache get from cache for default");
                imageView.setImageBitmap((Bitmap)bitmapCache.get("default_avatar"));
            }
        }
    }

    private Bitmap decodeBitmapFile(String path, ImageView imageView) {
        if ( path != null ) {
            // try-with-resources closes the stream on every path.
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path))) {
                Bitmap image = null;
                if ( bis != null ) {
                    image = BitmapFactory.decodeStream(bis);
                }
                if ( image != null ) return image;
            } catch ( FileNotFoundException ex ) {
                Logger.error("MessagesListAdapter: error reading file from path: "+path, ex);
            } catch ( IOException ex ) {
                Logger.error("MessagesListAdapter: error reading file from path: "+path, ex);
            }
        }
        // Null means no path, a missing or unreadable file, or data BitmapFactory could not
        // decode.
        return null;
    }

    public void bindStatusText(MessageViewHolder holder, Message2 messageItem) {
        String statusText = "";

        if (holder.date != null) {
            // An outgoing unsent message shows nothing while sending and an error text once
            // sending stopped; every other message shows its formatted date.
            if (messageItem.isNew() && !messageItem.isSent()) {
                if (VippieApplication.getMessagesCache().isSending(messageItem)) {
                    statusText = "";
                } else {
                    statusText = getErrorText(messageItem);
                }
            } else {
                statusText = formatDate(messageItem);
            }
            holder.date.setText(statusText);
        }
    }

    private String getErrorText(Message2 messageItem) {
        // Only type 0 maps to the send error string; any other type gives an empty status.
        switch (messageItem.getType()) {
            case 0: // send error
                return context.getResources().getString(R.string.send_error);
        }

        return "";
    }

    private String formatDate(Message2 messageItem) {
        Date d = messageItem.getDate();
        return DateFormatter2.formatDateTime(context, d);
    }

    
    @Override
    public void setMessages(final Vector vector) {
        // Throws IllegalStateException off the main thread, since getView reads this list on the
        // main thread.
        ensureMainThread();
        
        // A new list replaces the old one, so the caller's Vector is not kept; every element must
        // be a Message2, and observers are not notified here.
        this.messages = new Vector(vector.size());
        
        for (Iterator iter = vector.iterator(); iter.hasNext();) {
            Message2 msg = (Message2) iter.next();
            this.messages.add(new MessageText(msg));
        }
    }
    
    @Override
    public void setContact(Contact contact) {
        this.contact = contact;
    }
    
    @Override
    public void updateMessage(Message2 message) {
        // Replaces the first entry with the same id by a new MessageText; nothing changes when the
        // list is unset or no id matches, and observers are not notified.
        ensureMainThread();

        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (((MessageText) messages.get(i)).getMessage().getId() == message.getId()) {
                    messages.set(i, new MessageText(message));
                    return;
                }
            }
        }
    }

    private void ensureMainThread() {
        if (!(Looper.getMainLooper().getThread() == Thread.currentThread())) {
            throw new IllegalStateException("Access from non-main thread!");
        }
    }

    /**
     * Asks the media scanner to index one file with the given MIME type, with no completion
     * callback.
     */
    public static void scanMediaFile(Context context, File file, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{mimeType}, null);
    }

    @Override
    public void onAttachmentUpdated(Long msgId, int status) {
        // what 0: refresh the list
        Message msg = handler.obtainMessage(0);
        // The id and status are ignored and the whole list refreshes on the handler's looper, so
        // this can be called from a worker thread when the adapter was built on the main thread.
        handler.sendMessage(msg);
    }
    
}
