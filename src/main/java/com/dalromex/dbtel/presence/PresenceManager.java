/*
 * Tracks contacts' presence for the SIP engine and passes changes to registered callbacks.
 * Broadcast intents arrive through PresenceReceiver. NOTIFY bodies and list subscribe or
 * unsubscribe requests run as tasks on one background executor, so they execute one at a time in
 * the order submitted. Registration events post delayed messages to PresenceHandler, which later
 * calls back into subscribe, resubscribe and own-presence handling. The presences map is the
 * in-memory cache behind PresenceStorage and is guarded by its own monitor; where both locks are
 * taken, this object's monitor is taken first.
 */
package com.dalromex.dbtel.presence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.profile.ProfileManager;
import com.dalromex.dbtel.sip.SipEventListener;
import com.dalromex.dbtel.sip.SipManager;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.sip.Presence;
import com.jalvatra.sip.PresenceService;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipEventCallback;
import com.jalvatra.sip.SipStateListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PresenceManager implements SipEventListener,SipStateListener,PresenceService
{
	/**
	 * Shared default presence. getPresence and VippiePresence.isVippie compare against this exact
	 * instance, so it must stay a single object.
	 */
	public final static Presence OFFLINE = new VippiePresence(3);
	/**
	 * Delay in milliseconds used for both the subscribe and the resubscribe messages posted to the
	 * handler.
	 */
	private final static long RETRY_DELAY = 5000;
	final static int MESSAGE_SUBSCRIBE = 1;
	final static int MESSAGE_RESUBSCRIBE = 0;

	/**
	 * Copy-on-write set, so the notify loops iterate a snapshot and a callback may add or remove
	 * listeners while it is being notified.
	 */
	private CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
	/**
	 * Cache mapping address strings to Presence; every access synchronizes on this map itself.
	 */
	final HashMap presences = new HashMap();
	private final SubscriptionStates state = new SubscriptionStates();
	private boolean initialized;
	/**
	 * Whether the resource list subscription is active; it is read and written only under this
	 * object's monitor, and SubscribeTask uses it to skip redundant requests.
	 */
	private boolean subscribed = false;
	/**
	 * Created by startPresence and set back to null by stopPresence; tasks submitted while it is
	 * null are dropped with an error log.
	 */
	private ExecutorService executor;
	AppBackgroundHandler subscriptionController;

	/**
	 * Created during construction with the no-argument Handler constructor, so its messages are
	 * handled on the looper of the thread that constructs this manager.
	 */
	private Handler handler = new PresenceHandler(this);

	private BroadcastReceiver receiver = new PresenceReceiver(this);
	private Context context;
	private PresenceStorage storage;
	/**
	 * Version of the last applied NOTIFY document, written by NotifyTask; it is reset to 0 by
	 * stopPresence and by each subscribe attempt in SubscribeTask.
	 */
	int version;
	/**
	 * Last full-state document; NotifyTask compares the next full list against it to find contacts
	 * that were deleted remotely.
	 */
	RlmiPresenceInfo lastDocument;
	final static int MESSAGE_SUBSCRIBE_OWN = 2;

	/**
	 * Registers for contact cache events and creates the storage and the foreground/background
	 * controller; the executor and the receiver wait for the engine lifecycle callbacks.
	 */
	public PresenceManager(Context context)
	{
		this.context = context;
		VippieApplication.getContactsCache().addListener(this);
		ensureStorage();
		subscriptionController = new AppBackgroundHandler(context, this);
	}

	@Override
	public void onContactsChanged()
	{
		Logger.debug("RlmiPresenceManager onContactsChanged from ContactsRepositoryImpl - do nothing here, wating for delete from ws");
	}

	@Override
	public void addPresenceListener(SipEventCallback listener)
	{
		if(listener != null)
			listeners.add(listener);
	}

	/**
	 * A null uri yields the shared default. Otherwise the method locks this object and then the
	 * map, the same order stopPresence uses, and looks up the address part of the uri.
	 */
	@Override
	public Presence getPresenceFor(SipUri uri)
	{
		if(uri == null)
			return getDefaultPresence();
		
		synchronized(this)
		{
			synchronized(presences)
			{
				return getPresence(uri.getAddress());
			}
		}
	}

	/**
	 * The caller must hold the presences lock. On a cache miss the stored value is loaded, and
	 * anything other than the shared default instance is cached, so a contact with a saved entry
	 * is cached while an unknown contact goes back to storage on every lookup.
	 */
	private Presence getPresence(String uri)
	{
		Presence presence = (Presence)presences.get(uri);
		if(presence == null)
		{
			presence = loadStoredPresence(uri);
			
			if(presence != null && presence != getDefaultPresence())
				presences.put(uri, presence);
		}
		return presence;
	}

	/**
	 * Keys must be address strings and values Presence objects, or the casts throw. Entries are
	 * merged into the cache under the map lock, then each status is persisted and every listener
	 * is told the status, text and note outside that lock. Addresses missing from the map are left
	 * as they are.
	 */
	void updatePresences(Map presenceMap)
	{
		synchronized(presences)
		{
			presences.putAll(presenceMap);
		}
		
		for(Object s : presenceMap.keySet())
			storePresence((String)s, (Presence)presenceMap.get(s));

		for(Object s : presenceMap.keySet())
		{
			Presence presence = (Presence)presenceMap.get(s);
			Logger.verbose(String
					.format("RlmiPresenceManager - presence changed: %s -> %s ",
							(String) s, presence));
			notifyPresenceChanged(SipUri.parse((String) s), presence.getStatus(), presence.getStatusText());
			String presenceNote = presence.getPresenceNote();
			notifyPresenceNote(SipUri.parse((String) s), presenceNote);
		}
	}

	@Override
	public void removePresenceListener(SipEventCallback listener)
	{		
		if(listener != null)
			listeners.remove(listener);
	}

	@Override
	public void setOwnPresence(int status, String text)
	{
		publishPresence(status, text);
	}

	/**
	 * Any exception from the SIP service is only logged at debug level, so callers get no result
	 * or error.
	 */
	private static void publishPresence(int status, String remark)
	{
		try
		{
			int rv = SipManager.getService().publishPresence(status, remark);
			Logger.verbose(String.format("RlmiPresenceManager - presence published (%d) status: %d text: %s", rv, status,
					remark));
		}
		catch(Exception e)
		{
			Logger.debug(e);
		}
	}

	synchronized void setSubscribed(boolean subscribed)
	{
		Logger.debug("RlmiPresenceManager set subscribed: " + subscribed);
		this.subscribed = subscribed;
	}

	final synchronized boolean isSubscribed()
	{
		return subscribed;
	}

	final void notifyPresenceChanged(SipUri uri, int status, String info)
	{
		for(Object c : listeners)
			((SipEventCallback)c).onPresenceChanged(uri, status, info);
	}

	private void notifyListenersCleared()
	{
		for(Object callback : listeners)
			((SipEventCallback)callback).onPresencesCleared();
	}

	private void notifyPresenceNote(SipUri uri, String note)
	{
		for(Object callback : listeners)
			((SipEventCallback)callback).onPresenceNoteChanged(uri, note);
	}

	/**
	 * A single thread keeps the NOTIFY and subscribe tasks strictly ordered.
	 */
	private synchronized void ensureExecutor()
	{
		if(executor == null)
			executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Synchronized with shutdownExecutor, so a task is never handed to an executor while it is
	 * being torn down. When the executor is null, the resulting exception is caught and the task
	 * is dropped.
	 */
	private synchronized void submitTask(Runnable task)
	{
		try
		{
			executor.submit(task);
		}
		catch(Exception e)
		{
			Logger.error("RlmiPresenceManger - error while submitting task: " + e);
		}
	}

	/**
	 * shutdown lets tasks already queued finish but accepts no new ones; nulling the field lets a
	 * later startPresence create a fresh executor.
	 */
	private synchronized void shutdownExecutor()
	{
		if(executor != null)
		{
			Logger.debug("RlmiPresenceManager closing executor");
			executor.shutdown();
			executor = null;
		}
	}
	
	@Override
	public void onEngineStarted(SipEngine2 engine)
	{
		startPresence();
		VippieApplication.getSipManager().getContactsSync().addListener(this);
	}

	@Override
	public void close()
	{
		Logger.debug("RlmiPresenceManager close");
		stopPresence();
		VippieApplication.getSipManager().getContactsSync().removeListener(this);
	}

	/**
	 * Tells the messages manager of presence changes as well.
	 */
	@Override
	public void setMessagesManager(SipEventCallback messagesManager)
	{
		addPresenceListener(messagesManager);
	}

	@Override
	public void open(SipEngine2 engine)
	{
		Logger.debug("RlmiPresenceManager open");
		ensureStorage();
	}

	@Override
	public int getPriority()
	{
		return 0;
	}

	/**
	 * Registers the receiver for both the presence and the NOTIFY action; a registration failure
	 * is logged and ignored.
	 */
	@Override
	public void onEngineCreated(SipEngine2 engine)
	{
		IntentFilter filterNotify = new IntentFilter();
		filterNotify.addAction("com.dalromex.dbtel.SIP_PRESENCE");
		filterNotify.addAction("com.dalromex.dbtel.SIP_PRESENCE_NOTIFY");
		try
		{
			registerPresenceReceiver(new IntentFilter(filterNotify));
		}
		catch(Exception e)
		{
			Logger.warn("Error registering presenceReceiver for presences- already registered?" + e);
		}
	}

	/**
	 * From API 33 (TIRAMISU) a receiver registered at runtime must declare whether it is exported.
	 * It is registered as not exported, so only this app's broadcasts reach it.
	 */
	private void registerPresenceReceiver(IntentFilter filter)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, filter);
	}

	private synchronized void ensureStorage()
	{
		if(storage == null)
			storage = new PresenceStorage(context);
	}

	private synchronized void storePresence(String uri, Presence presence)
	{
		try
		{
			if(storage != null)
				storage.savePresence(uri, presence);
		}
		catch(Exception e)
		{
			Logger.warn("RlmiPresenceManger error while storing presence info: " + e);
		}
	}

	/**
	 * Falls back to the shared default when storage is absent or loading throws, so callers never
	 * see a storage exception.
	 */
	private synchronized Presence loadStoredPresence(String uri)
	{
		try
		{
			if(storage != null)
				return storage.loadPresence(uri);
		}
		catch(Exception e)
		{
			Logger.warn("RlmiPresenceManger error while storing presence info: " + e);
		}
		return getDefaultPresence();
	}
	
	@Override
	public void onEngineStarting(SipEngine2 engine)
	{
	}
	
	
	@Override
	public void onEngineStopping(SipEngine2 engine)
	{
		stopPresence();
	}
	
	/**
	 * The executor is created before the receiver is registered, so NOTIFY tasks queued by the
	 * receiver have somewhere to run. subscribed starts as false so the next subscribe task is not
	 * skipped.
	 */
	private synchronized void startPresence()
	{
		ensureExecutor();
		try
		{
			registerPresenceReceiver(new IntentFilter("com.dalromex.dbtel.SIP_PRESENCE"));
		}
		catch(Exception e)
		{
			Logger.warn("Error registering presenceReceiver for presences- already registered?" + e);
		}
		initialized = true;
		setSubscribed(false);
	}
	

	/**
	 * The initialized flag makes this act once per start. The unsubscribe runs on the calling
	 * thread before the executor shuts down; then the receiver is unregistered, the cache cleared
	 * and the controller moved to background. Listeners are not told about this clear.
	 */
	private synchronized void stopPresence()
	{
		Logger.debug("RlmiPresenceManager: release(), is Inited? : " + initialized);

		if(initialized)
		{
			initialized = false;
			version = 0;

			String uri = resourceListUri();
			if(subscribed)
			{
				unsubscribeSynchronously(uri);
			}
			shutdownExecutor();
			try
			{
				context.unregisterReceiver(receiver);
			}
			catch(Exception e)
			{
				Logger.warn("Unregistering presence receiver");
			}

			clearPresences();
			subscriptionController.onBackground();
		}

	}

	private void clearPresences()
	{
		synchronized(presences)
		{
			presences.clear();
		}
	}

	@Override
	public void onEngineDestroyed(SipEngine2 engine)
	{
	}

	/**
	 * Only a change of status matters. Any change marks the list as unsubscribed. Status 200
	 * leaves the subscribe to the contacts sync, and every other status clears the cache and
	 * notifies listeners: for example, 200 followed by 500 clears, while 500 followed by 500 does
	 * nothing.
	 */
	@Override
	public void onRegistrationStateChanged(SipEngine2 engine, int status, int lastStatus, String info)
	{
		if(lastStatus != status)
		{
			setSubscribed(false);
			switch(status)
			{
			case 200:
				// subscribing is left to the end of the contacts sync
				Logger.debug("Rlmi presence manager last status != status" + lastStatus + " =! " + status + " ?, but will start subscription on contactsSyncInit end");
				break;
			default:
				clearAndNotify();
				break;
			}
		}
	}

     private void clearAndNotify() {
		clearPresences();
		notifyListenersCleared();
	}

	/**
	 * Only code 200 proceeds: the list is subscribed when the app is in the foreground, then own
	 * online presence is published. PresenceHandler always passes 200 here for MESSAGE_SUBSCRIBE.
	 */
	void handleContactsResponse(int respCode)
	{
		Logger.debug("RlmiPresenceManager contacts send response status: " + respCode);

		if(respCode == 200)
		{
			onContactsSynced();

			sendOnlinePresence();
		}
	}

	/**
	 * Publishes status 2, using an alert XML built from the account realm and uri as the remark.
	 */
	@Override
	public void sendOnlinePresence()
	{
		// set own availability and its status
		AccountConfig config = VippieApplication.getSettings();
		String xmlBlob = ProfileManager.buildAlertXml(config.getRealm(), config.getUri());
		setOwnPresence(2, xmlBlob);
	}

	/**
	 * Built from the account host and account id as sip:host@accountId. String.format never
	 * returns null, so the null checks in the subscribe and unsubscribe helpers always pass.
	 */
	private String resourceListUri()
	{
		AccountConfig config = VippieApplication.getSettings();
		String uri = String.format("sip:%s@%s", config.getHost(), config.getAccountId());
		Logger.debug("RlmiPresenceManager: resourceListUri: " + uri);
		return uri;
	}

	private void subscribeResourceList(String uri)
	{
		if(uri != null)
		{
			Logger.debug("RlmiPresenceManager subscribing to resource list: " + uri);
			submitTask(new SubscribeTask(this, uri, true));
		}
	}

	/**
	 * The subscription is skipped entirely while the app is not in the foreground.
	 */
	void onContactsSynced()
	{
		if(subscriptionController.isAppInForeground())
			subscribeResourceList(resourceListUri());
	}

	/**
	 * Queues an unsubscribe and then a subscribe, which the single-thread executor runs in that
	 * order. An active subscription is torn down and rebuilt; an inactive one skips the
	 * unsubscribe and just subscribes.
	 */
	private void refreshSubscription(String uri)
	{
		Logger.debug("RlmiPresenceManager refreshing subscription: " + uri);
		submitTask(new SubscribeTask(this, uri, false));
		submitTask(new SubscribeTask(this, uri, true));
	}

	void unsubscribeOwnList()
	{
		unsubscribeList(resourceListUri());
	}

	private void unsubscribeList(String uri)
	{
		if(uri != null)
		{
			Logger.debug("RlmiPresenceManager unsubscribing from resource list: " + uri);
			submitTask(new SubscribeTask(this, uri, false));
		}
	}

	/**
	 * Runs on the caller's thread and bypasses the executor, so it finishes before stopPresence
	 * shuts the executor down.
	 */
	private void unsubscribeSynchronously(String uri)
	{
		Logger.debug("RlmiPresenceManager unsubscribing from resource list: " + uri);
		new SubscribeTask(this, uri, false).run();
	}

	void handlePresenceIntent(Intent intent)
	{
		String senderUri = intent.getStringExtra("EXTRA_URI");
		// A missing EXTRA_STATUS defaults to 3.
		int presenceInfo = intent.getIntExtra("EXTRA_STATUS", 3);
		String text = intent.getStringExtra("EXTRA_STATUS_INFO");
		SipUri uri = SipUri.parse(senderUri);

		Logger.info(String
				.format("SipPresenceManager - presence received uri: %s presence: %d status: %s", uri.toDisplayString(), presenceInfo,
						text));

		uri.getAddress();
	}

	/**
	 * Intents without EXTRA_CONTENT are ignored. Otherwise parsing moves off the receiver thread
	 * and runs in order with the other tasks.
	 */
	void handleNotifyIntent(Intent intent)
	{
		String content = intent.getStringExtra("EXTRA_CONTENT");
		if(content != null)
		{
			submitTask(new NotifyTask(this, content));
		}
	}

	@Override
	public Presence getDefaultPresence()
	{
		return OFFLINE;
	}
	
	/**
	 * Skipped while a MESSAGE_SUBSCRIBE is pending, because that path subscribes as well.
	 * Otherwise any pending resubscribe is replaced, so a burst collapses into one: messages at 0
	 * s, 2 s and 4 s give a single resubscribe at 9 s.
	 */
	private void scheduleResubscribe()
	{
			if(!handler.hasMessages(MESSAGE_SUBSCRIBE))
			{
				Logger.debug("RlmiPresenceManager: Removing all pending resubscribe and asigning new one with delay of "+RETRY_DELAY);
				handler.removeMessages(MESSAGE_RESUBSCRIBE);
				Message message = handler.obtainMessage(MESSAGE_RESUBSCRIBE);
				handler.sendMessageDelayed(message, RETRY_DELAY);
			}
			else
			{
				Logger.debug("RlmiPresenceManager: We have pending subscribe, so do not schedule resubscribe");
			}
	}

	final void resubscribe()
	{
		refreshSubscription(resourceListUri());
	}
	
	@Override
	public void onSipMessage(String message)
	{
		 Logger.debug("RlmiPresenceManager: on new vippie contact");
	     scheduleResubscribe();
	}

	/**
	 * Replaces any pending subscribe and own-subscribe messages with fresh ones 5 s out, so
	 * repeated registrations within the delay trigger each message only once, 5 s after the last
	 * registration.
	 */
	@Override
	public void onRegistered()
	{
		Message message = handler.obtainMessage(MESSAGE_SUBSCRIBE);
		Logger.debug("RlmiPresenceManager: Removing all pending subscribe if any and asigning new one with delay of "+RETRY_DELAY);
		handler.removeMessages(MESSAGE_SUBSCRIBE);
		handler.sendMessageDelayed(message, RETRY_DELAY);
		
		handler.removeMessages(MESSAGE_SUBSCRIBE_OWN);
		handler.sendEmptyMessageDelayed(MESSAGE_SUBSCRIBE_OWN, RETRY_DELAY);
	}
}
