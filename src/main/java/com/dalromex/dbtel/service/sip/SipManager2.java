/*
 * Wraps the native PJSIP stack behind static methods that track one registered account and
 * broadcast stack events back to the app. init3 must run first. It stores the transport mode,
 * installs SipListener, pushes network, user-agent and security settings, then initializes and
 * starts the stack. Only on success does it set the initialized flag that most operations check.
 * register stores the account's host, user and port, which fromUri and addTransportParam reuse to
 * build SIP URIs for calls, messages and presence. release removes every account and the listener
 * and clears the flag.
 */
package com.dalromex.dbtel.service.sip;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.registration.DeviceIdHelper;
import com.dalromex.dbtel.settings.AppSettings;
import com.dalromex.dbtel.util.DeviceInfo;
import com.jalvatra.account.SrtpMode;
import com.jalvatra.account.Transport;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.util.Logger;
import com.jalvatra.webrtc.VideoEngineWrapperJNI;

/**
 * PJSIP service wrapper.
 */
public class SipManager2
{
	/**
	 * Must be set through setContext before init3, because broadcast, getUserAgent and
	 * applySecurity read it. While it is null, broadcast silently drops every event.
	 */
	protected static Context context;

	public static void setContext(Context context)
	{
		SipManager2.context = context;
	}


	/*              */
	/* INIT CONTROL */
	/*              */
	public static int createWrapper()
	{
		return PJSIPWrapper.create();
	}

	/**
	 * Set only after both PJSIPWrapper.init and main return 0, and cleared first thing in release.
	 * Most methods log and return early while it is false.
	 */
	private static boolean initialized;

	public static synchronized void init3(Context context) throws SipException
	{
		final AppSettings settings = VippieApplication.getSettings();

		/* 1. Transport */
		final int transport = settings.getRtpPortStart();
		Logger.info("SipService: Transport mode: " + Transport.nameOf(transport));
		// Stored before applySettings because addTransportParam, used whenever a URI is built,
		// reads this mode.
		transportMode = transport;

		/* 1.2 Srv records */
		final boolean useSrv = settings.isSrvEnabled();

		/* 1.3 Push */
		final boolean pushMode = settings.getAutoRegister();
		if (pushMode)
		{
			VippieApplication.enablePush();
		} else
		{
			VippieApplication.disablePush();
		}

		Logger.debug("PJSIPManager.init: transport=" + Transport.nameOf(transport) + " ,srvRecordsDomain=" + null);
		// Installed before the stack is initialized, so any callback the stack raises from then on
		// reaches SipListener.
		PJSIPWrapper.setListener(new SipListener());

		/* 2. Apply config */
		applySettings(settings);

		/* 3. Init stack */
		int status = PJSIPWrapper.init(context, transport, null, useSrv, pushMode, true);
		// A nonzero init status aborts here, before the video engine or main run, and leaves
		// initialized false.
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.init: " + status);
		}

		/* 4. Init video engine */
		VideoEngineWrapperJNI.getInstance().init();

		/* 5. Run stack */
		status = PJSIPWrapper.main();
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.main(): " + status);
		}

		// Reached only when both status codes were 0. A thrown exception leaves the flag false, so
		// later calls are ignored.
		initialized = true;
	}

	private static void applySettings(final AppSettings settings)
	{
		applyNetwork(settings);
		applyUserAgent();
		applySecurity(settings);
	}

	private static void applyNetwork(final AppSettings settings)
	{
		applyOutboundProxy(settings);
		applyStunServer(settings);
		applyIce(settings);
		applyTurn(settings);
	}

	private static void applyOutboundProxy(final AppSettings settings)
	{
		String outboundProxy = null;

		/* Outbound proxy: the configured value is read but not applied */
		settings.getOutboundProxy();
		final String proxy = null;
		if (!isEmpty(proxy) && !proxy.startsWith("sip:"))
		{
			/* Transport param */
			outboundProxy = addTransportParam("sip:" + proxy);
		}

		Logger.debug("PJSipManager.setOutboundProxy=" + outboundProxy);
		PJSIPWrapper.setOutboundProxy(outboundProxy);
	}

	private static void applyStunServer(final AppSettings settings)
	{
		/* Stun server */
		String stunServer = settings.getCustomStunServer();
		// Mode 1 uses the default server, 2 keeps the custom one, and any other value disables
		// STUN. An empty result is also turned into null, so the stack never receives an empty
		// address.
		switch (settings.getStunMode())
		{
			case 1:
			{
				/* Default server */
				stunServer = settings.getDefaultStunServer();
				break;
			}
			case 2:
			{
				/* Custom server */
				break;
			}
			default:
			{
				stunServer = null;
				break;
			}
		}
		if (isEmpty(stunServer))
		{
			stunServer = null;
		}
		Logger.debug("PJSipManager.setStunServer=" + stunServer);
		PJSIPWrapper.setStunServer(stunServer);
	}

	private static void applyIce(final AppSettings settings)
	{
		final boolean isIce = settings.isIceEnabled();
		Logger.debug("PJSipManager.setIceEnabled=" + isIce);
		PJSIPWrapper.setIceEnabled(isIce);
	}

	private static void applyTurn(final AppSettings settings)
	{
		/* Turn */
		final boolean isTurn = settings.isDirty();
		final String turnServer = settings.getCaller();
		final String turnRealm = settings.getUsername();
		final String turnUsername = settings.getPassword();
		final String turnPassword = settings.getDomain();
		// The password is logged only as asterisks, or as null when absent; the other TURN values
		// appear in the log as given.
		Logger.debug(String.format(
				"PJSipManager.setTurnServer enabled=%b,turnServer=%s,realm=%s,username=%s,password=%s", isTurn,
				turnServer, turnRealm, turnUsername, (turnPassword != null ? "***" : null)));
		PJSIPWrapper.setTurnServer(isTurn, turnServer, turnRealm, turnUsername, turnPassword);
	}

	private static void applySecurity(final AppSettings settings)
	{
		final int transportStreamEncription = settings.getRtpPortEnd();
		final int secureSignalMode = 1;
		Logger.debug(String.format("PJSIPManager.security transport stream encription: %s, secureSignalMode: %d",
				SrtpMode.nameOf(transportStreamEncription), secureSignalMode));
		// The third argument is the absolute path of the app's storage file only when the
		// stream-encryption mode is 3; otherwise it is an empty string. The signalling mode is
		// fixed at 1.
		PJSIPWrapper.setTransportSecurity(transportStreamEncription, secureSignalMode,
				transportStreamEncription == 3 ? settings.getStorageFile(context).getAbsolutePath() : "");
	}

	private static void applyUserAgent()
	{
		final String userAgent = getUserAgent();
		PJSIPWrapper.setUserAgent(userAgent);
	}


	public static String getUserAgent()
	{
		final String custom = "";
		// The agent is built as app name, "/", app version, " (Android ", OS release and ")", with
		// the device model appended directly after.
		final String userAgent = (!"".equals(custom)) ? custom : context.getString(R.string.app_name) + "/"
				+ DeviceInfo.getAppVersion() + " (Android " + Build.VERSION.RELEASE + ")"
				+ Build.MODEL;
		Logger.debug("PJSIPManager.init: userAgent=" + userAgent);
		return userAgent;
	}

	public static synchronized void release() throws SipException
	{
		// A second call finds the flag false and only logs and returns.
		if (!initialized)
		{
			Logger.info("PJSIPManager release ignored - already released");
			return;
		}

		/* 0. Deinit */
		initialized = false;
		/* 1. Release accounts */
		removeAllAccounts();
		/* 2. Release stack */
		final int status = PJSIPWrapper.release();
		/* 3. Remove listener */
		PJSIPWrapper.setListener(null);
		// The flag is cleared and the listener removed before the status is checked. A failed
		// release therefore still leaves the manager uninitialized and without a listener.
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.release(): " + status);
		}
	}


	/*                */
	/* ACCOUNT CONTROL */
	/*                */
	private static int accountId = -1;

	public static synchronized void register(final String user, final String pass, final String host,
			final int port, final String authUser, final String name, final boolean isSrtpOn,
			final boolean isSrtpRequiredForIncomingCalls) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring register");
			return;
		}

		// The previously held account is removed first, so accountId refers only to the account
		// created below.
		removeAccount(accountId);

		final int stunMode = VippieApplication.getSettings().getStunMode();
		// With STUN mode 1 the port is replaced by 0, e.g. mode 1 and port 5080 gives 0; any other
		// mode keeps the given port. The mode is read before reloadSettings runs.
		final int p = (stunMode == 1 ? 0 : port);

		VippieApplication.reloadSettings();

		accountId = registerAccount(user, pass, host, p, authUser, name, isSrtpOn, isSrtpRequiredForIncomingCalls);
		Logger.debug("PJSIPManager: register: id=" + accountId);
		// A failed registration leaves the negative id in accountId, so makeCall and
		// makeCallToParking throw until a later register succeeds.
		if (accountId < 0)
		{
			throw new SipException("PJSIPWrapper.register(): accountId=" + accountId);
		}
	}

	public static synchronized void unregister()
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring unregister");
			return;
		}

		removeAccount(accountId);
	}


	/*              */
	/* CALL CONTROL */
	/*              */
	public static synchronized int makeCall(final String number, final boolean isSrtpOn,
			final boolean isSrtpRequiredForIncomingCalls) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring call");
			return -1;
		}


		// A missing initialization returns -1 quietly, while a missing account throws, so callers
		// must handle both outcomes.
		if (accountId < 0)
		{
			throw new SipException("PJSIPWrapper.makeCall: Account not registered");
		}
		Logger.debug(String.format("PJSIPManager make call - number: %s", number));

		// toUri only appends the transport suffix, so the number must already be in a form the
		// stack accepts as a URI.
		final String uri = toUri(number);

		Logger.debug(String.format("PJSIPManager make call - uri: %s", uri));

		final int callId = PJSIPWrapper.makeCall(accountId, uri, isSrtpOn, isSrtpRequiredForIncomingCalls);
		// A negative id from the stack becomes a SipException. Apart from the -1 returned when not
		// initialized, any returned id is therefore 0 or greater.
		if (callId < 0)
		{
			throw new SipException("PJSIPWrapper.makeCall: callId=" + callId);
		}
		return callId;
	}

	public static synchronized int makeCallToParking(final String number, final boolean allowVideo,
			final String prefix) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring call");
			return -1;
		}


		if (accountId < 0)
		{
			throw new SipException("PJSIPWrapper.makeCall: Account not registered");
		}
		Logger.debug(String.format("PJSIPManager make call - number: %s", number));

		final String uri = toUri(number);

		Logger.debug(String.format("PJSIPManager make call - uri: %s", uri));

		// The checks match makeCall; the prefix and video flag go to the stack unchanged.
		final int callId = PJSIPWrapper.makeCallToParking(accountId, uri, allowVideo, prefix);
		if (callId < 0)
		{
			throw new SipException("PJSIPWrapper.makeCall: callId=" + callId);
		}
		return callId;
	}

	public static synchronized void hangupCall(final int callId) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring release call");
			return;
		}
		// Negative ids are skipped with a warning instead of reaching the stack.
		if (callId < 0)
		{
			Logger.warn("PJSIPManager releasing call with id < 0 ignored");
			return;
		}
		final int status = PJSIPWrapper.hangupCall(callId);
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.makeCall: status=" + status);
		}
		Logger.warn("PJSIPManager releasing call with id < 0 ignored");
	}

	public static synchronized void answerCall(final int callId, final boolean video) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring accept call");
			return;
		}
		if (callId >= 0)
		{
			// 200 is the SIP OK response; rejectCall uses the same path with 486, Busy Here, and
			// video off.
			answer(callId, 200, video);
		} else
		{
			Logger.warn("PJSIPManager answering call with id < 0 ignored");
		}
	}

	public static synchronized void rejectCall(int callId) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring reject call");
			return;
		}
		if (callId >= 0)
		{
			answer(callId, 486, false);
		} else
		{
			Logger.warn("PJSIPManager rejecting call with id < 0 ignored");
		}
	}

	/**
	 * Rechecks initialized even though both callers already do, and turns any nonzero status into
	 * a SipException.
	 */
	private static synchronized void answer(final int callId, final int code, final boolean video) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring answer call");
			return;
		}

		final int status = PJSIPWrapper.answerCall(callId, code, video);
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.answerCall: status=" + status);
		}
	}

	public static synchronized void dialDTMF(final int callId, final String dtmf, final int index) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring dial DTMF");
			return;
		}

		final int status = PJSIPWrapper.dialDTMF(callId, dtmf, index);
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.dialDTMF: status=" + status);
		}
	}

	public static void setCallHold(final int callId, final boolean isOnHold) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring call hold");
			return;
		}

		final int status = PJSIPWrapper.setCallHold(callId, isOnHold);
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.setCallHold: status=" + status);
		}
	}

	public static void setCallVideo(final int callId, final boolean isOnVideo) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring call set video");
			return;
		}

		final int status = PJSIPWrapper.setCallVideo(callId, isOnVideo);
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.setCallVideo: status=" + status);
		}
	}

	public static synchronized void addToConference(final int callId)
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring add to conference");
			return;
		}

		// Unlike the call methods above, nothing here throws SipException.
		PJSIPWrapper.addToConference(callId);
	}

	public static synchronized void removeFromConference(final int callId)
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring remove from conference");
			return;
		}

		PJSIPWrapper.removeFromConference(callId);
	}

	public static void transferCall(final int callId, final String number) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring transfer call");
			return;
		}

		final String uri = toUri(number);
		final int status = PJSIPWrapper.transferCall(callId, uri);
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.transferCall: status=" + status);
		}
	}

	public static synchronized void transferCalls(final int callIdA, final int callIdB) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring transfers calls");
			return;
		}

		final int status = PJSIPWrapper.transferCalls(callIdA, callIdB);
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.transferCalls: status=" + status);
		}
	}

	public static void sendInfo(final String message, final String number, String contentType, String callId)
			throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - send info");
			return;
		}

		final String from = fromUri();
		String body = message;
		// A one-character body gets a trailing space, so "5" is sent as "5 "; longer bodies pass
		// unchanged. The log reports the original message length.
		if (message.length() == 1)
		{
			body += " ";
		}
		final String uri = toUri(number);
		Logger.debug(String.format(
				"PJSIPManager - send info - uri: %s from: %s number: %s callId: %smessage: %d char(s)", uri, from,
				number, callId, (message == null ? -1 : message.length())));
		// Sent from the account in accountId, using the from URI built from the values register
		// stored.
		final int status = PJSIPWrapper.sendInfo(accountId, body, uri, from, contentType, callId);
		Logger.debug(String.format("PJSIPWrapper send info - status: %d uri: %s", status, uri));
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.sendInfo: status=" + status);
		}
	}

	public static void sendMessage(final String message, final String number, String contentType, String encoding,
			String confirmationId) throws SipException
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - send message");
			return;
		}

		final String from = fromUri();
		String body = message;
		// Applies the same one-character padding as sendInfo.
		if (message.length() == 1)
		{
			body += " ";
		}
		final String uri = toUri(number);
		Logger.debug(String.format(
				"PJSIPManager - send message - uri: %s from: %s number: %s message: %d char(s) confirmationId: %s",
				uri, from, number, (message == null ? -1 : message.length()), confirmationId));
		final int status = PJSIPWrapper.sendSMS(accountId, body, uri, from, contentType, encoding, confirmationId);
		Logger.debug(String.format("PJSIPWrapper sendSMS - status: %d uri: %s", status, uri));
		if (status != 0)
		{
			throw new SipException("PJSIPWrapper.sendMessage: status=" + status);
		}
	}

	public static synchronized void setCodecPriority(final String codec, final int clockRate, final int priority)
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring set codec priority");
			return;
		}

		PJSIPWrapper.setCodecPriority(codec, clockRate, priority);
	}

	/**
	 * There is no initialized check here, so the tunnel port and host can be set before init3.
	 */
	public static synchronized void setTunnelPort(final int tunnelPort)
	{
		PJSIPWrapper.setTunnelPort(tunnelPort);
	}

	public static synchronized void setTunnelIP(final String tunnelHost)
	{
		PJSIPWrapper.setTunnelIP(tunnelHost);
	}

	public static synchronized int publishMyPresence(final int status, final String changedStatus)
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring publishMyPresence");
			return -1;
		}

		// accountId is passed as is, including -1 when no account is registered.
		return PJSIPWrapper.publishMyPresence(accountId, status, changedStatus);
	}

	public static synchronized int subscribeForPresence(final String url, final boolean subscribe)
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring subscribeForPresence");
			return -1;
		}

		// The URL gets the current transport suffix before the subscription is sent.
		final String outputUrl = addTransportParam(url);
		Logger.warn(String.format("PJSIPManager subscribe to presence:%s subscribe:%b", outputUrl, subscribe));
		return PJSIPWrapper.subscribeForPresence(outputUrl, subscribe);
	}

	public static synchronized int sendPresenceSubscribeRequestResponse(final String url, final boolean ok)
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring sendPresenceSubscribeRequestResponse");
			return -1;
		}

		return PJSIPWrapper.sendPresenceSubscribeRequestResponse(accountId, url, ok);
	}

	/* Helpers */
	private static String host;
	/**
	 * Set by registerAccount and read by fromUri to build the local SIP URI.
	 */
	private static String user;
	private static String authUser;
	private static String displayName;
	/**
	 * Set in init3 and read by addTransportParam for every URI this class builds.
	 */
	private static int transportMode;
	private static int port;

	private static int registerAccount(final String user, final String pass, final String host, final int port,
			final String authUser, final String displayName, final boolean isSrtpOn,
			final boolean isSrtpRequiredForIncomingCalls)
	{
		// These values outlive the call; fromUri reads them for every later call, message and
		// presence request.
		SipManager2.host = host;
		SipManager2.user = user;
		SipManager2.displayName = displayName;
		SipManager2.authUser = authUser;
		SipManager2.port = port;

		// An empty display name or auth user becomes null. fromUri then omits the quoted name, and
		// registration falls back to the user name.
		if (isEmpty(SipManager2.displayName))
		{
			SipManager2.displayName = null;
		}
		if (isEmpty(SipManager2.authUser))
		{
			SipManager2.authUser = null;
		}

		final String myUri = fromUri();
		// For host h with transport mode 1 this gives "sip:h;lr;transport=tcp"; the contact URI
		// then adds ";hide".
		final String myRegUri = addTransportParam(String.format("sip:%s", SipManager2.host));

		final String myContactUri = myRegUri + ";hide";

		// Reset to -1 so getRegState reports -1, not a previous account's state, until SipListener
		// writes a new value.
		regState = -1;

		String instanceId = instanceId();

		Logger.debug(String.format("SIP register: uri=%s reguri=%s instance=%s", myUri, myRegUri, instanceId));

		// The proxy is passed as "*" and registration starts on add. The auth name is authUser
		// when set, else user.
		return PJSIPWrapper.registerAccount(myUri, myRegUri, /* proxy */"*", (SipManager2.authUser != null
				? SipManager2.authUser : SipManager2.user), pass, myContactUri, true /* reg on add */, isSrtpOn,
				isSrtpRequiredForIncomingCalls, instanceId);
	}

	private static String instanceId()
	{
		String deviceId = DeviceIdHelper.getFormattedDeviceId();
		// The formatted device id is wrapped as "<urn:uuid:ID>".
		return String.format("<urn:uuid:%s>", deviceId);
	}

	private static void removeAccount(final int lAccountId)
	{
		// Negative ids are ignored, and accountId is cleared only when it matches. The removal
		// status is only logged, never thrown.
		if (lAccountId >= 0)
		{
			if (accountId == lAccountId)
			{
				accountId = -1;
			}
			final int status = PJSIPWrapper.removeAccount(lAccountId);
			Logger.debug("PJSIPManager: removeAccount: id=" + lAccountId + " status=" + status);
		}
	}

	private static void removeAllAccounts()
	{
		// Removes every account the stack reports, not only accountId, so this also clears
		// accountId when it is among them.
		final int[] accounts = PJSIPWrapper.getAccounts();
		for (final int account : accounts)
		{
			removeAccount(account);
		}
	}

	private static String toUri(final String number)
	{
		final String res = addTransportParam(number);
		return res;
	}

	private static String fromUri()
	{
		// Port 5060 is left out of the host part. For example, user 100, host h, port 5080 and
		// transport mode 2 give "sip:100@h:5080;lr;transport=tls"; with display name N the result
		// is "N" <sip:100@h:5080;lr;transport=tls>.
		final String myHost = (port != 5060 ? host + ":" + port : host);
		return (displayName != null ? String.format("\"%s\" <sip:%s@%s%s>", displayName, user, myHost, addTransportParam(""))
				: String.format("sip:%s@%s%s", user, myHost, addTransportParam("")));
	}

	private static boolean isEmpty(final String value)
	{
		return ((value == null) || value.equals(""));
	}

	/* Variables used to handle register state */
	static int regState;

	/**
	 * If register call was successfully made then register state will be returned, 0 means that register call wasn't made.
	 */
	public static int getRegState()
	{
		// Returns 0 whenever accountId is negative, which also covers a failed registration that
		// left a negative id.
		if (accountId < 0)
		{
			return 0;
		}

		return regState;
	}

	static final void broadcast(final Intent intent)
	{
		/* Broadcast state */
		if (context != null)
		{
			// Setting the package limits delivery to receivers inside this app.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	private static String addTransportParam(String url)
	{
		final int transport = transportMode;
		// Mode 1 appends ";lr;transport=tcp", mode 2 appends ";lr;transport=tls", and any other
		// mode returns the url unchanged. addTransportParam("") therefore yields just the suffix.
		switch (transport)
		{
			case 1:
			{
				url += ";lr;transport=tcp";
				break;
			}
			case 2:
			{
				url += ";lr;transport=tls";
				break;
			}
			default:
			{
				break;
			}
		}
		return url;
	}

	public static synchronized int rlmiSubscribeToList(String listName)
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring rlmiSubscribeToList");
			return -1;
		}

		// The list name gets the transport suffix before the subscription is sent.
		listName = addTransportParam(listName);
		Logger.warn(String.format("PJSIPManager rlmi subscribe to presence list:%s", listName));
		return PJSIPWrapper.rlmiSubscribeToList(accountId, listName);
	}

	public static synchronized boolean isInited()
	{
		return initialized;
	}

	public static synchronized int rlmiUnsubscribeFromList(final String listName)
	{
		if (!initialized)
		{
			Logger.warn("PJSIPManager not inited - ignoring rlmiUnsubscribeFromList");
			return -1;
		}

		// The list name is passed here without a transport suffix.
		return PJSIPWrapper.rlmiUnsubscribeFromList(accountId, listName);
	}
}
