/*
 * Stand-in for the native SIP stack (PJSIP, libpjsip.so) behind com.jalvatra.pjsipwrapper.PJSIPWrapper.
 * There is no network: the accounts, calls and messages live in this class, which answers each
 * request through the PjsipListener the way the stack does, on the main thread after the request
 * returned. What only the network starts (an incoming call, a message, a message waiting notice,
 * presence, a remote hang-up) is delivered by the deliver... and remote... methods, which a run or
 * a test calls. The provider's voicemail service (user 950msg) keeps a box that depositVoicemail
 * fills, and answers the app's voicemail commands from it; a call to 950msg<id> plays that message,
 * which is old from then on.
 */
package com.jalvatra.pjsipwrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PJSIPWrapper {

	// pjsip invite session states, as the listener reports them
	public static final int INV_STATE_CALLING = 1;
	public static final int INV_STATE_INCOMING = 2;
	public static final int INV_STATE_EARLY = 3;
	public static final int INV_STATE_CONNECTING = 4;
	public static final int INV_STATE_CONFIRMED = 5;
	public static final int INV_STATE_DISCONNECTED = 6;

	// media states of a call
	public static final int MEDIA_NONE = 0;
	public static final int MEDIA_ACTIVE = 1;
	public static final int MEDIA_LOCAL_HOLD = 2;

	/** Status of a request the stack refuses (PJ_EINVALIDOP). */
	private static final int EINVALIDOP = 70013;

	private static class Account {
		final int id;
		final String fromUri;
		final String registrarUri;
		final String user;
		final String password;
		final boolean srtp;

		Account(int id, String fromUri, String registrarUri, String user, String password, boolean srtp) {
			this.id = id;
			this.fromUri = fromUri;
			this.registrarUri = registrarUri;
			this.user = user;
			this.password = password;
			this.srtp = srtp;
		}

		/** The host of the registrar, "sip:host;params" gives "host". */
		String host() {
			String host = registrarUri.startsWith("sip:") ? registrarUri.substring(4) : registrarUri;
			int semicolon = host.indexOf(';');
			return semicolon >= 0 ? host.substring(0, semicolon) : host;
		}
	}

	private static class Call {
		final int id;
		final int accountId;
		final String remoteUri;
		final boolean incoming;
		boolean video;
		int state;
		boolean held;
		boolean inConference;
		boolean srtp;
		long connectedAt;
		final StringBuilder dtmf = new StringBuilder();

		Call(int id, int accountId, String remoteUri, boolean incoming, boolean video) {
			this.id = id;
			this.accountId = accountId;
			this.remoteUri = remoteUri;
			this.incoming = incoming;
			this.video = video;
		}
	}

	private static PjsipListener listener;
	private static Handler handler;
	private static boolean created;
	private static boolean initialized;
	private static boolean running;

	private static final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	private static final Map<Integer, Call> calls = new HashMap<Integer, Call>();
	private static final Map<String, int[]> codecPriorities = new HashMap<String, int[]>();
	private static final List<String> subscribedLists = new ArrayList<String>();
	private static String[] publishedPresence;
	private static final Map<Integer, String> transfers = new HashMap<Integer, String>();
	private static int nextAccountId;
	private static String stunServer;
	private static int nextCallId;

	/** How the called party answers an outgoing call, and after how long it rings. */
	private static int remoteAnswerStatus = 200;
	private static long remoteAnswerDelayMs = 2000;
	private static int messageAnswerStatus = 200;
	private static final List<String[]> sentMessages = new ArrayList<String[]>();

	// --- life of the stack ---

	public static synchronized int create() {
		created = true;
		return 0;
	}

	public static synchronized void setListener(PjsipListener l) {
		listener = l;
	}

	/**
	 * None of the arguments is read and no transport is set up, as a running PJSIP stack would do;
	 * the only effect is that main() may now run.
	 */
	public static synchronized int init(Context context, int transportType, String srvDomain, boolean useSrv,
			boolean pushMode, boolean b) {
		if (!created) {
			return EINVALIDOP;
		}
		initialized = true;
		return 0;
	}

	public static synchronized int main() {
		if (!initialized) {
			return EINVALIDOP;
		}
		running = true;
		return 0;
	}

	public static synchronized int release() {
		for (Call call : new ArrayList<Call>(calls.values())) {
			disconnect(call, 503, "Service Unavailable");
		}
		accounts.clear();
		subscribedLists.clear();
		running = false;
		initialized = false;
		created = false;
		return 0;
	}

	// --- settings: kept, the stand-in has no network to apply them to ---

	public static synchronized void setOutboundProxy(String proxy) {
	}

	public static synchronized void setStunServer(String server) {
		stunServer = server;
	}

	/** The STUN server the stack was last given (null for none). */
	public static synchronized String stunServer() {
		return stunServer;
	}

	/**
	 * This setter, like setOutboundProxy and the ones below it, drops its arguments, while pjsua
	 * would apply ICE, TURN, SRTP and the user agent to the stack's transports and media.
	 */
	public static synchronized void setIceEnabled(boolean enabled) {
	}

	public static synchronized void setTurnServer(boolean enabled, String server, String realm, String user,
			String password) {
	}

	public static synchronized void setTransportSecurity(int srtpMode, int secureSignalMode, String storageFile) {
	}

	public static synchronized void setUserAgent(String userAgent) {
	}

	public static synchronized void setTunnelPort(int port) {
	}

	public static synchronized void setTunnelIP(String address) {
	}

	public static synchronized int setCodecPriority(String codec, int clockRate, int priority) {
		// Any codec name is accepted and nothing is reordered; pjsua reports PJ_ENOTFOUND for a
		// codec it does not have.
		codecPriorities.put(codec, new int[] { clockRate, priority });
		return 0;
	}

	// --- accounts ---

	/**
	 * Adds the account and registers it: 200 when it has a user, a password and a registrar, 401
	 * when the password is missing, 400 otherwise. Returns the account id.
	 */
	public static synchronized int registerAccount(String fromUri, String regUri, String proxy, String user,
			String password, String contactUri, boolean regOnAdd, boolean srtpOn, boolean srtpRequiredIncoming,
			String instanceId) {
		if (!running) {
			return -1;
		}
		final int id = nextAccountId++;
		Account account = new Account(id, fromUri, regUri, user, password, srtpOn);
		accounts.put(id, account);
		if (regOnAdd) {
			final int code;
			final String text;
			// The outcome comes only from the fields given here, while with PJSIP the registrar
			// decides, and the stack answers a 401 challenge with the credentials itself.
			if (isEmpty(user) || isEmpty(regUri) || account.host().length() == 0) {
				code = 400;
				text = "Bad Request";
			} else if (isEmpty(password)) {
				code = 401;
				text = "Unauthorized";
			} else {
				code = 200;
				text = "OK";
			}
			post(new Runnable() {
				@Override
				public void run() {
					PjsipListener l = listener;
					if (l != null) {
						l.onIncomingCall(id, code, text);
					}
				}
			});
		}
		return id;
	}

	public static synchronized int removeAccount(final int accountId) {
		if (accounts.remove(accountId) == null) {
			return EINVALIDOP;
		}
		for (Call call : new ArrayList<Call>(calls.values())) {
			if (call.accountId == accountId) {
				disconnect(call, 503, "Service Unavailable");
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onIncomingCall(accountId, 0, "Unregistered");
				}
			}
		});
		return 0;
	}

	/** The address the account registered from (its display name, user and host); null for none. */
	public static synchronized String getAccountUri(int accountId) {
		Account account = accounts.get(accountId);
		return account == null ? null : account.fromUri;
	}

	public static synchronized int[] getAccounts() {
		int[] ids = new int[accounts.size()];
		int i = 0;
		for (Integer id : accounts.keySet()) {
			ids[i++] = id;
		}
		return ids;
	}

	// --- calls ---

	/**
	 * Places a call: it goes to CALLING, rings (EARLY, 180) and is then answered as set by
	 * setRemoteAnswer (200 by default). Returns the call id, or -1.
	 */
	public static synchronized int makeCall(int accountId, String uri, boolean video, boolean b) {
		Account account = accounts.get(accountId);
		if (account == null || isEmpty(uri)) {
			return -1;
		}
		final Call call = new Call(nextCallId++, accountId, toSipUri(uri, account), false, video);
		call.srtp = account.srtp;
		calls.put(call.id, call);
		setState(call, INV_STATE_CALLING, 0, "");
		setState(call, INV_STATE_EARLY, 180, "Ringing");
		final int answer = remoteAnswerStatus;
		post(new Runnable() {
			@Override
			public void run() {
				synchronized (PJSIPWrapper.class) {
					if (calls.get(call.id) != call || call.state != INV_STATE_EARLY) {
						return;
					}
					if (answer >= 200 && answer < 300) {
						connect(call, answer, "OK");
					} else {
						disconnect(call, answer, reason(answer));
					}
				}
			}
		}, remoteAnswerDelayMs);
		return call.id;
	}

	/**
	 * Picks up a parked call: the parking extension answers at once.
	 */
	public static synchronized int makeCallToParking(int accountId, String uri, boolean allowVideo, String prefix) {
		Account account = accounts.get(accountId);
		if (account == null || isEmpty(uri)) {
			return -1;
		}
		Call call = new Call(nextCallId++, accountId, toSipUri(uri, account), false, allowVideo);
		call.srtp = account.srtp;
		calls.put(call.id, call);
		setState(call, INV_STATE_CALLING, 0, "");
		connect(call, 200, "OK");
		return call.id;
	}

	/**
	 * Answers an incoming call: 200 connects it, any other status (486 busy) declines it.
	 */
	public static synchronized int answerCall(int callId, int code, boolean video) {
		Call call = calls.get(callId);
		if (call == null || !call.incoming || call.state >= INV_STATE_CONNECTING) {
			return EINVALIDOP;
		}
		// A 1xx status ends the call here as well, while pjsua would send it as a provisional
		// response and keep the call ringing.
		if (code >= 200 && code < 300) {
			call.video = video;
			setState(call, INV_STATE_CONNECTING, code, "OK");
			connect(call, code, "OK");
		} else {
			disconnect(call, code, reason(code));
		}
		return 0;
	}

	public static synchronized int hangupCall(int callId) {
		Call call = calls.get(callId);
		if (call == null) {
			return EINVALIDOP;
		}
		if (call.state == INV_STATE_CONFIRMED || call.state == INV_STATE_CONNECTING) {
			disconnect(call, 200, "Normal call clearing");
		} else if (call.incoming) {
			disconnect(call, 603, "Decline");
		} else {
			disconnect(call, 487, "Request Terminated");
		}
		return 0;
	}

	public static synchronized int dialDTMF(int callId, String digits, int mode) {
		Call call = calls.get(callId);
		if (call == null || call.state != INV_STATE_CONFIRMED || isEmpty(digits)) {
			return EINVALIDOP;
		}
		// The digits are only recorded and the mode is unused; pjsua would send them as RFC 2833
		// events or in-band tones.
		call.dtmf.append(digits);
		return 0;
	}

	public static synchronized int setCallHold(final int callId, final boolean hold) {
		Call call = calls.get(callId);
		if (call == null || call.state != INV_STATE_CONFIRMED) {
			return EINVALIDOP;
		}
		call.held = hold;
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onCallState(callId, hold ? MEDIA_LOCAL_HOLD : MEDIA_ACTIVE);
				}
			}
		});
		return 0;
	}

	public static synchronized int setCallVideo(final int callId, final boolean video) {
		Call call = calls.get(callId);
		if (call == null || call.state != INV_STATE_CONFIRMED) {
			return EINVALIDOP;
		}
		call.video = video;
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					// a stopped video stream stays in the call, held on this side
					l.onMediaState(callId, video ? MEDIA_ACTIVE : MEDIA_LOCAL_HOLD);
				}
			}
		});
		return 0;
	}

	public static synchronized int addToConference(int callId) {
		Call call = calls.get(callId);
		if (call == null || call.state != INV_STATE_CONFIRMED) {
			return EINVALIDOP;
		}
		call.inConference = true;
		return 0;
	}

	public static synchronized int removeFromConference(int callId) {
		Call call = calls.get(callId);
		if (call == null) {
			return EINVALIDOP;
		}
		call.inConference = false;
		return 0;
	}

	/**
	 * Transfers the call (REFER); the other side takes it over and the call ends.
	 */
	public static synchronized int transferCall(int callId, String uri) {
		Call call = calls.get(callId);
		if (call == null || call.state != INV_STATE_CONFIRMED || isEmpty(uri)) {
			return EINVALIDOP;
		}
		transfers.put(callId, uri);
		// The call ends at once with status 202, while in PJSIP the 202 only answers the REFER and
		// the transfer's progress then comes in NOTIFYs.
		disconnect(call, 202, "Accepted");
		return 0;
	}

	/**
	 * Connects the two parties of the calls with each other; both calls end here.
	 */
	public static synchronized int transferCalls(int callIdA, int callIdB) {
		Call a = calls.get(callIdA);
		Call b = calls.get(callIdB);
		if (a == null || b == null || a.state != INV_STATE_CONFIRMED || b.state != INV_STATE_CONFIRMED) {
			return EINVALIDOP;
		}
		disconnect(a, 202, "Accepted");
		disconnect(b, 202, "Accepted");
		return 0;
	}

	// --- messages ---

	public static synchronized int sendInfo(int accountId, String body, String toUri, String fromUri,
			String contentType, String callId) {
		if (accounts.get(accountId) == null || isEmpty(toUri)) {
			return EINVALIDOP;
		}
		return 0;
	}

	/**
	 * Sends a MESSAGE; its delivery report (the far end's answer, 200 unless setMessageAnswer
	 * said otherwise) carries the confirmation id back.
	 */
	public static synchronized int sendSMS(int accountId, String body, final String toUri, String fromUri,
			String contentType, String encoding, final String confirmationId) {
		if (accounts.get(accountId) == null || isEmpty(toUri)) {
			return EINVALIDOP;
		}
		sentMessages.add(new String[] { toUri, contentType, body });
		if (toUri.startsWith("sip:" + VOICEMAIL_SERVICE + "@")) {
			answerVoicemailService(toUri, body);
		}
		final int status = messageAnswerStatus;
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onMessageStatus(toUri, confirmationId, status);
				}
			}
		});
		return 0;
	}

	/** How the far end answers the MESSAGEs sent from now on (e.g. 480 when the user is away). */
	public static synchronized void setMessageAnswer(int status) {
		messageAnswerStatus = status;
	}

	/** The MESSAGEs sent so far, oldest first: to, content type, body. */
	public static synchronized List<String[]> sentMessages() {
		return new ArrayList<String[]>(sentMessages);
	}

	// --- the provider's voicemail service ---

	/** The service's user: the app's commands go to it, and "950msg&lt;id&gt;" plays message id. */
	private static final String VOICEMAIL_SERVICE = "950msg";
	/** The voicemail box: id, caller number, caller name, start, seconds, type (0 new, 1 heard, 2 old). */
	private static final List<String[]> voicemails = new ArrayList<String[]>();
	private static int nextVoicemailId = 1;

	/**
	 * A caller leaves a voicemail for the account: it goes into the box, and the box's message
	 * summary (new/old voice messages) is notified as MWI.
	 */
	public static synchronized void depositVoicemail(String callerNumber, String callerName, int seconds) {
		String start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
		voicemails.add(new String[] { String.valueOf(nextVoicemailId++), callerNumber, callerName, start,
				String.valueOf(seconds), "0" });
		int unheard = 0;
		for (String[] v : voicemails) {
			unheard += "0".equals(v[5]) ? 1 : 0;
		}
		deliverMessageSummary("Messages-Waiting: " + (unheard > 0 ? "yes" : "no") + "\r\nVoice-Message: " + unheard + "/"
				+ (voicemails.size() - unheard));
	}

	/** The commands of the app's VoicemailManager: "list", "status &lt;id&gt; &lt;type&gt;", "delete &lt;id&gt;". */
	private static void answerVoicemailService(String serviceUri, String command) {
		String[] words = command == null ? new String[0] : command.trim().split("\\s+");
		if (words.length == 1 && "list".equals(words[0])) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><voicemail_messages>");
			for (String[] v : voicemails) {
				xml.append("<voicemail_message><id>").append(v[0]).append("</id><caller_ani>").append(v[1])
						.append("</caller_ani><display_name>").append(v[2]).append("</display_name><message_start>")
						.append(v[3]).append("</message_start><duration>").append(v[4])
						.append("</duration><message_type>").append(v[5]).append("</message_type></voicemail_message>");
			}
			deliverMessage(serviceUri, "text/plain", xml.append("</voicemail_messages>").toString(), "vm-list-" + nextVoicemailId);
		} else if (words.length == 3 && "status".equals(words[0])) {
			for (String[] v : voicemails) {
				if (v[0].equals(words[1])) {
					v[5] = words[2];
				}
			}
		} else if (words.length == 2 && "delete".equals(words[0])) {
			for (int i = voicemails.size() - 1; i >= 0; i--) {
				if (voicemails.get(i)[0].equals(words[1])) {
					voicemails.remove(i);
				}
			}
		}
	}

	// --- presence ---

	public static synchronized int publishMyPresence(int accountId, int status, String note) {
		if (accounts.get(accountId) == null) {
			return EINVALIDOP;
		}
		// One presence is kept for all accounts, while pjsua keeps the online status per account.
		publishedPresence = new String[] { String.valueOf(status), note };
		return 0;
	}

	/** The presence the account published last: status and note (null before the first). */
	public static synchronized String[] publishedPresence() {
		return publishedPresence;
	}

	/** The contact lists whose presence the account is subscribed to. */
	public static synchronized List<String> subscribedLists() {
		return new ArrayList<String>(subscribedLists);
	}

	public static synchronized int subscribeForPresence(String uri, boolean subscribe) {
		return running && !isEmpty(uri) ? 0 : EINVALIDOP;
	}

	public static synchronized int sendPresenceSubscribeRequestResponse(int accountId, String uri, boolean accept) {
		return accounts.get(accountId) == null ? EINVALIDOP : 0;
	}

	public static synchronized int rlmiSubscribeToList(int accountId, String listUri) {
		if (accounts.get(accountId) == null || isEmpty(listUri)) {
			return EINVALIDOP;
		}
		if (!subscribedLists.contains(listUri)) {
			subscribedLists.add(listUri);
		}
		return 0;
	}

	public static synchronized int rlmiUnsubscribeFromList(int accountId, String listUri) {
		if (accounts.get(accountId) == null) {
			return EINVALIDOP;
		}
		return subscribedLists.remove(listUri) ? 0 : EINVALIDOP;
	}

	// --- what the network starts, for runs and tests ---

	/**
	 * How the called party of the next outgoing calls answers: a 2xx status connects the call, any
	 * other status declines it; the call rings for delayMs first.
	 */
	public static synchronized void setRemoteAnswer(int status, long delayMs) {
		remoteAnswerStatus = status;
		remoteAnswerDelayMs = delayMs;
	}

	/**
	 * An incoming call from the address (e.g. "\"Ann\" &lt;sip:ann@host&gt;") to the first account.
	 * Returns the call id, or -1 when no account is registered.
	 */
	public static synchronized int deliverIncomingCall(final String remoteUri, final boolean video) {
		if (accounts.isEmpty() || isEmpty(remoteUri)) {
			return -1;
		}
		// The call always goes to the first account, while PJSIP picks the account that matches
		// the INVITE's request URI.
		final Call call = new Call(nextCallId++, accounts.keySet().iterator().next(), remoteUri, true, video);
		call.srtp = accounts.get(call.accountId).srtp;
		calls.put(call.id, call);
		call.state = INV_STATE_INCOMING;
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onMessageReceived(call.id, remoteUri, video);
					l.onRegistration(call.id, INV_STATE_INCOMING, 0, "");
				}
			}
		});
		return call.id;
	}

	/**
	 * The other party ends the call: a connected call ends normally (200), an incoming call the
	 * caller gave up is cancelled (487), an outgoing call the called party refuses is declined (603).
	 */
	public static synchronized boolean remoteHangup(int callId) {
		Call call = calls.get(callId);
		if (call == null) {
			return false;
		}
		if (call.state == INV_STATE_CONFIRMED) {
			disconnect(call, 200, "Normal call clearing");
		} else if (call.incoming) {
			disconnect(call, 487, "Request Terminated");
		} else {
			disconnect(call, 603, "Decline");
		}
		return true;
	}

	/**
	 * The other party puts the call on hold (media state 3) or takes it off hold.
	 */
	public static synchronized boolean remoteHold(final int callId, final boolean hold) {
		Call call = calls.get(callId);
		if (call == null || call.state != INV_STATE_CONFIRMED) {
			return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onCallState(callId, hold ? 3 : MEDIA_ACTIVE);
				}
			}
		});
		return true;
	}

	/**
	 * The other party offers video in the call.
	 */
	public static synchronized boolean deliverVideoOffer(final int callId) {
		Call call = calls.get(callId);
		if (call == null || call.state != INV_STATE_CONFIRMED) {
			return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onState(callId);
				}
			}
		});
		return true;
	}

	/**
	 * A MESSAGE from the address; messageId is the id the sender gave it.
	 */
	public static void deliverMessage(final String from, final String contentType, final String body,
			final String messageId) {
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onPager(from, contentType, body, messageId);
				}
			}
		});
	}

	/**
	 * A SIP INFO; the body is the whole request as the stack hands it on (the From header and the
	 * XML content).
	 */
	public static void deliverInfo(final String request) {
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onDebug(request);
				}
			}
		});
	}

	/**
	 * A message waiting NOTIFY with a message summary body, e.g. "Messages-Waiting: yes\r\n
	 * Voice-Message: 2/0".
	 */
	public static void deliverMessageSummary(final String body) {
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onError(0, body);
				}
			}
		});
	}

	/**
	 * The presence of one contact (2 online, 3 offline) with its note.
	 */
	public static void deliverPresence(final String uri, final int status, final String note) {
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onPresence(uri, status, note);
				}
			}
		});
	}

	/**
	 * A NOTIFY of a subscribed contact list: the whole request as the stack hands it on (start line,
	 * headers with the multipart boundary, and the RLMI and PIDF parts).
	 */
	public static void deliverListNotify(final String contentType, final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onCall(contentType, content);
				}
			}
		});
	}

	/**
	 * Someone asks to see the user's presence.
	 */
	public static void deliverSubscriptionRequest(final String uri) {
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onLog(uri);
				}
			}
		});
	}

	// --- what the media engine stand-in reads ---

	/** The call is connected with SRTP. */
	public static synchronized boolean isSrtpActive(int callId) {
		Call call = calls.get(callId);
		return call != null && call.srtp && call.state == INV_STATE_CONFIRMED;
	}

	/** Seconds since the call was connected, -1 when it is not. */
	public static synchronized long getCallDuration(int callId) {
		Call call = calls.get(callId);
		return call == null || call.connectedAt == 0 ? -1 : (System.currentTimeMillis() - call.connectedAt) / 1000;
	}

	/** The DTMF digits sent in the call so far. */
	public static synchronized String getDtmf(int callId) {
		Call call = calls.get(callId);
		return call == null ? null : call.dtmf.toString();
	}

	public static synchronized boolean isHeld(int callId) {
		Call call = calls.get(callId);
		return call != null && call.held;
	}

	public static synchronized boolean isInConference(int callId) {
		Call call = calls.get(callId);
		return call != null && call.inConference;
	}

	/** Where the call was transferred to, null when it was not. */
	public static synchronized String getTransferTarget(int callId) {
		return transfers.get(callId);
	}

	public static synchronized String getRemoteUri(int callId) {
		Call call = calls.get(callId);
		return call == null ? null : call.remoteUri;
	}

	// --- helpers; callers hold the class lock ---

	private static void connect(final Call call, int status, String text) {
		call.connectedAt = System.currentTimeMillis();
		setState(call, INV_STATE_CONFIRMED, status, text);
		// the voicemail service plays message id on a call to "950msg<id>": it is old from then on
		for (String[] v : voicemails) {
			if (call.remoteUri.contains("sip:" + VOICEMAIL_SERVICE + v[0] + "@")) {
				v[5] = "2";
			}
		}
		final int id = call.id;
		final boolean video = call.video;
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onCallState(id, MEDIA_ACTIVE);
					if (video) {
						l.onMediaState(id, MEDIA_ACTIVE);
					}
				}
			}
		});
	}

	private static void disconnect(Call call, int status, String text) {
		calls.remove(call.id);
		setState(call, INV_STATE_DISCONNECTED, status, text);
	}

	private static void setState(Call call, final int state, final int status, final String text) {
		call.state = state;
		final int id = call.id;
		post(new Runnable() {
			@Override
			public void run() {
				PjsipListener l = listener;
				if (l != null) {
					l.onRegistration(id, state, status, text);
				}
			}
		});
	}

	private static void post(Runnable r) {
		post(r, 0);
	}

	private static void post(Runnable r, long delayMs) {
		Handler h;
		synchronized (PJSIPWrapper.class) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			h = handler;
		}
		h.postDelayed(r, delayMs);
	}

	/** A number or user alone is called on the account's registrar. */
	private static String toSipUri(String uri, Account account) {
		if (uri.indexOf('@') >= 0) {
			return uri;
		}
		String user = uri.startsWith("sip:") ? uri.substring(4) : uri;
		int semicolon = user.indexOf(';');
		String params = "";
		if (semicolon >= 0) {
			params = user.substring(semicolon);
			user = user.substring(0, semicolon);
		}
		return "sip:" + user + "@" + account.host() + params;
	}

	private static String reason(int status) {
		switch (status) {
			case 404:
				return "Not Found";
			case 408:
				return "Request Timeout";
			case 480:
				return "Temporarily Unavailable";
			case 486:
				return "Busy Here";
			case 487:
				return "Request Terminated";
			case 603:
				return "Decline";
			default:
				return "Error " + status;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
