/*
 * Keeps the registration state, the selected account and four listener sets, and turns the
 * subclass's service reports into listener calls. A ready service leads through onOpen to
 * register, and a registration result leads through onRegistrationStateChanged to
 * changeRegistrationState, which tells every set. register only stores the account and marks
 * registering. That mark is cleared by any result, by unregister, close or reset, and by a lost
 * service. The state listeners are an ordered list so that presence services stay sorted by
 * priority.
 */
package com.jalvatra.sip;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.dalromex.dbtel.features.avatar.AvatarManager;
import com.dalromex.dbtel.settings.SettingsManagerImpl;
import com.dalromex.dbtel.sip.SipContactsSync;
import com.dalromex.dbtel.sip.SipServersManager;
import com.jalvatra.util.Logger;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The engine's registration state and the listeners of its life and registration. The subclass
 * starts the SIP service and talks to it; this class registers the configured account once the
 * service is ready and reports each registration result.
 * <p>
 * Registration states: 200 registered, 0 not registered, -1 failed before the server answered, or
 * the SIP status the server refused the registration with.
 */
public abstract class BaseSipManager implements SipEngine2 {

	private final CopyOnWriteArraySet<SipEngineListener> engineListeners = new CopyOnWriteArraySet<SipEngineListener>();
	private final CopyOnWriteArraySet<SipStatusCallback> statusListeners = new CopyOnWriteArraySet<SipStatusCallback>();
	private final CopyOnWriteArrayList<SipStateListener> stateListeners = new CopyOnWriteArrayList<SipStateListener>();
	private final CopyOnWriteArraySet<SipAccountListener> accountListeners = new CopyOnWriteArraySet<SipAccountListener>();

	/**
	 * One of 200, 0, -1 or a refusal status, as the class comment lists; starts at 0.
	 */
	private volatile int registrationState;
	/**
	 * True from register until a result, unregister, close, reset or a lost service;
	 * isRegistering, isRegistrationFailed and needsReconnect read it.
	 */
	private volatile boolean registering;
	private volatile SipAccount account;

	// --- the subclass's part ---

	@Override
	public abstract void open(boolean reconnect);

	public abstract SipServersManager getServersManager();

	public abstract SipContactsSync getContactsSync();

	public abstract AvatarManager getAvatarManager();

	public abstract AttachmentUtils getAttachmentUtils();

	public abstract boolean isReconnect();

	public abstract void setStopped(boolean stopped);

	/**
	 * The SIP service is ready: registers the configured account and reports the engine started.
	 */
	protected void onOpen() {
		for (SipStateListener l : stateListeners) {
			l.onEngineStarting(this);
		}
		// A failed register is only logged, so every listener set still hears that the engine
		// started.
		try {
			register(createAccount());
		} catch (RegistrationException e) {
			Logger.warn("SipManager: registration failed: " + e);
		}
		// State listeners hear starting before the registration and started after it; engine and
		// status listeners hear only started.
		for (SipStateListener l : stateListeners) {
			l.onEngineStarted(this);
		}
		for (SipEngineListener l : engineListeners) {
			l.onEngineStarted(this);
		}
		for (SipStatusCallback l : statusListeners) {
			l.onStarted(this);
		}
	}

	@Override
	public void close() {
		// close only ends registering and reports the stop; the registration state and the account
		// stay until a result, reset or releaseResources.
		registering = false;
		for (SipStateListener l : stateListeners) {
			l.onEngineStopping(this);
		}
		for (SipEngineListener l : engineListeners) {
			l.onEngineStopped(this);
		}
		for (SipStatusCallback l : statusListeners) {
			l.onStopped(this);
		}
	}

	/**
	 * Takes the account; the subclass then sends the registration.
	 */
	@Override
	public void register(SipAccount account) throws RegistrationException {
		SipAccount previous = this.account;
		this.account = account;
		registering = true;
		// The first account is reported as added. A later one is compared by toString, so an
		// account with the same text gives no changed call. Every register ends with selected,
		// even for the same account.
		if (previous == null) {
			for (SipAccountListener l : accountListeners) {
				l.onAccountAdded(account);
			}
		} else if (!previous.toString().equals(account.toString())) {
			for (SipAccountListener l : accountListeners) {
				l.onAccountChanged(account);
			}
		}
		for (SipAccountListener l : accountListeners) {
			l.onAccountSelected(account);
		}
	}

	@Override
	public void unregister() throws RegistrationException {
		registering = false;
	}

	/**
	 * The account of the settings: login, password, the SIP server and port, the authentication
	 * user, the display name and the SRTP mode.
	 */
	protected SipAccount createAccount() {
		SettingsManagerImpl settings = VippieApplication.getSettings();
		SipAccount a = new SipAccount();
		a.username = settings.getHost();
		a.password = settings.getContact();
		a.host = settings.getAccountId();
		a.domain = a.host;
		a.port = settings.getLocalPort();
		a.authUser = settings.getLabel();
		a.displayName = settings.getOutboundProxy();
		a.srtpMode = settings.getRtpPortEnd();
		return a;
	}

	// --- the SIP service connection, reported by the subclass ---

	public void handleServiceConnected() {
		for (SipStateListener l : stateListeners) {
			l.onEngineCreated(this);
		}
	}

	public void handleServiceDisconnected() {
		registering = false;
		// A lost service counts as not registered, so listeners hear state 0 before the engine is
		// reported destroyed.
		changeRegistrationState(0, "SIP service disconnected");
		for (SipStateListener l : stateListeners) {
			l.onEngineDestroyed(this);
		}
	}

	public void onServiceReady() {
		onOpen();
	}

	/**
	 * The service announced itself while still bound (it was started again): the engine goes on
	 * as if it had just bound.
	 */
	public void retryBind(String action) {
		Logger.debug("SipManager: service " + action + " while bound, opening again");
		onServiceReady();
	}

	// --- registration state ---

	/** The registration result the SIP service reported. */
	public void onRegistrationStateChanged(int state, String info) {
		registering = false;
		changeRegistrationState(state, info);
	}

	/**
	 * Same as a reported result, but with no info text.
	 */
	public void setRegistrationState(int state) {
		registering = false;
		changeRegistrationState(state, null);
	}

	/**
	 * Back to "not registered" without telling the listeners; with clearAccount the account is
	 * forgotten as well.
	 */
	public void reset(boolean clearAccount) {
		// Bypasses changeRegistrationState, so no listener hears this change even though
		// isRegistered turns false.
		registering = false;
		registrationState = 0;
		if (clearAccount) {
			account = null;
		}
	}

	/**
	 * The engine is closed: the account is dropped.
	 */
	public void releaseResources() {
		// The account is read before reset clears it, so listeners learn which one was removed;
		// with no account, no listener is called.
		SipAccount a = account;
		reset(true);
		if (a != null) {
			for (SipAccountListener l : accountListeners) {
				l.onAccountRemoved(a);
			}
		}
	}

	/** The SIP service reported a change of its own state. */
	public void notifyStateChanged() {
		for (SipEngineListener l : engineListeners) {
			l.onEngineStateChanged(this);
		}
	}

	private void changeRegistrationState(int state, String info) {
		int previous = registrationState;
		registrationState = state;
		Logger.info("SipManager registration state " + previous + " -> " + state + " " + (info != null ? info : ""));
		// failed is any state other than 200 and 0, such as -1 or 403; each engine listener hears
		// the state change before onRegistrationFailed.
		boolean failed = isFailure(state);
		for (SipEngineListener l : engineListeners) {
			l.onRegistrationStateChanged(this, state, previous, info);
			if (failed) {
				l.onRegistrationFailed(this);
			}
		}
		for (SipStateListener l : stateListeners) {
			l.onRegistrationStateChanged(this, state, previous, info);
		}
		// Read once, so all account listeners get the same account; it is null before the first
		// register.
		SipAccount a = account;
		for (SipAccountListener l : accountListeners) {
			l.onRegistrationChanged(a, state, previous, info);
		}
		for (SipStatusCallback l : statusListeners) {
			if (state == 200) {
				l.onRegistered(this);
			} else if (state == 0) {
				l.onUnregistered(this);
			} else {
				// The flag is 1 for 401, 403 or 404 and 0 otherwise, so -1 reports 0 and 403
				// reports 1.
				l.onRegistrationError(this, state, isPermanent(state) ? 1 : 0, info);
			}
		}
	}

	private static boolean isFailure(int state) {
		return state != 200 && state != 0;
	}

	/** The server refused the credentials or does not know the account. */
	private static boolean isPermanent(int state) {
		return state == 401 || state == 403 || state == 404;
	}

	@Override
	public boolean isRegistered() {
		return registrationState == 200;
	}

	@Override
	public boolean isRegistering() {
		return registering;
	}

	@Override
	public boolean isRegistrationFailed() {
		// A failure state counts only once registering is done: after a 403, a new register hides
		// the failure until its result arrives.
		return !registering && isFailure(registrationState);
	}

	@Override
	public int getRegistrationStatus() {
		return registrationState;
	}

	@Override
	public SipAccount getAccount() {
		return account;
	}

	/**
	 * The engine is meant to run but has no registration and sends none: opening it again would
	 * register.
	 */
	public boolean needsReconnect() {
		return !isStopped() && !isRegistered() && !isRegistering();
	}

	/**
	 * Files are shared as messages, which need the account registered.
	 */
	public boolean isFileSharingEnabled() {
		return isRegistered();
	}

	@Override
	public boolean isBusy() {
		SipEngine calls = getCallsManager();
		// Busy while the calls manager lists at least one call; with no calls manager the engine
		// is never busy.
		return calls != null && calls.getCalls().length > 0;
	}

	// --- listeners ---

	@Override
	public void addListener(SipEngineListener listener) {
		engineListeners.add(listener);
	}

	@Override
	public void removeListener(SipEngineListener listener) {
		engineListeners.remove(listener);
	}

	@Override
	public void addListener(SipStatusCallback listener) {
		statusListeners.add(listener);
	}

	@Override
	public void removeListener(SipStatusCallback listener) {
		statusListeners.remove(listener);
	}

	public void addAccountListener(SipAccountListener listener) {
		accountListeners.add(listener);
	}

	public void removeAccountListener(SipAccountListener listener) {
		accountListeners.remove(listener);
	}

	/**
	 * The presence service follows the engine's life; services of higher priority hear of each
	 * stage first.
	 */
	public synchronized void addPresenceService(PresenceService service) {
		// Synchronized so that finding the slot and inserting into it happen as one step for
		// concurrent adds, while the copy-on-write list still lets running loops go on.
		int i = 0;
		// Steps past every listener of equal or higher priority, so a service goes after those of
		// its own priority. With priorities 5, 3, 3, a new 3 lands fourth and a new 4 lands
		// second.
		while (i < stateListeners.size() && stateListeners.get(i).getPriority() >= service.getPriority()) {
			i++;
		}
		stateListeners.add(i, service);
	}

	public void addContactsSync(SipContactsSync contactsSync) {
		addListener(contactsSync);
	}

	public void addAvatarManager(AvatarManager avatarManager) {
		addAccountListener(avatarManager);
	}
}
