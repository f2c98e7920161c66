/*
 * Keeps loaded bitmaps in a key-to-entry map and fills that map in the background. getBitmap
 * answers from the map at once or queues a BitmapLoadTask on a single worker thread; the task asks
 * each BitmapLoader in turn and reports the result through a BitmapCallback. Every map read and
 * write locks on cacheMap because the worker thread and callers touch it concurrently.
 * removeEntriesForUser drops entries whose Contact key has a registered number equal to a given
 * username.
 */
package com.dalromex.dbtel.util;

import android.graphics.Bitmap;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.jalvatra.contacts.Contact;
import com.jalvatra.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCache implements BitmapCacheBase {
    /**
     * Tried in array order by BitmapLoadTask, which reads this field directly.
     */
    BitmapLoader[] loaders;
    private Bitmap placeholderBitmap;
    private final Map cacheMap = new HashMap();
    /**
     * One worker thread, so loads run one at a time in submission order. Two requests for the same
     * key run back to back, and the second finds the entry the first stored.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BitmapCache(BitmapLoader[] loaders) {
        this.loaders = loaders;
    }

    public void clear() {
        synchronized (this.cacheMap) {
            this.cacheMap.clear();
        }
    }

    /**
     * Never blocks. On a miss it queues a load and returns the placeholder field, which nothing in
     * this class assigns, so a miss yields null and the bitmap arrives later through the callback.
     */
    public Bitmap getBitmap(Object key, BitmapCallback callback) {
        Bitmap bitmap;
        CachedBitmap entry = getCachedEntry(key);
        if (entry != null) {
            bitmap = entry.getBitmap();
        } else {
            loadAsync(key, callback);
            bitmap = this.placeholderBitmap;
        }
        return bitmap;
    }

    protected CachedBitmap getCachedEntry(Object key) {
        CachedBitmap cachedBitmap;
        synchronized (this.cacheMap) {
            cachedBitmap = (CachedBitmap) this.cacheMap.get(key);
        }
        return cachedBitmap;
    }

    protected void putCachedEntry(Object key, CachedBitmap entry) {
        synchronized (this.cacheMap) {
            this.cacheMap.put(key, entry);
        }
    }

    /**
     * If the executor rejects the task, the exception is only logged and the callback is never
     * called.
     */
    protected void loadAsync(Object key, BitmapCallback callback) {
        BitmapLoadTask loadTask = new BitmapLoadTask(this, key, callback);
        try {
            this.executor.submit(loadTask);
        } catch (Exception ex) {
            Logger.verbose(ex);
        }
    }

    public boolean removeEntriesForUser(String searchedUsername) {
        boolean removed = false;
        synchronized (this.cacheMap) {
            // The whole scan runs under the map lock, so a load cannot store an entry while it
            // runs.
            Iterator<Map.Entry<Object, Object>> iter = this.cacheMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Object, Object> entry = iter.next();
                try {
                    // A key that is not a Contact throws here; the catch below logs it and the
                    // entry is kept.
                    Contact contact = (Contact) entry.getKey();
                    SipContactsSync contactSync = VippieApplication.getSipManager().getContactsSync();
                    if (contactSync != null) {
                        List<String> registeredNumbers = contactSync.findVippieNumbers(contact.getNumbers());
                        if (registeredNumbers != null && registeredNumbers.size() > 0) {
                            for (String registeredNumber : registeredNumbers) {
                                if (searchedUsername.equals(registeredNumber)) {
                                    iter.remove();
                                    removed = true;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.debug("Error casting map item to Contact", ex);
                }
            }
        }
        return removed;
    }
}
