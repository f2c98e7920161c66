/*
 * Lazily created singleton that builds and owns the SIP sub-managers and runs the SIP service
 * around them. open() checks for internet, opens the sub-managers and starts SipService. When the
 * service reports it is initialized, onOpen() registers the registration-state receiver.
 * register() and unregister() pass account credentials to the bound service held in the static
 * service field and track registration state. close() runs the same steps in reverse: unregister,
 * close the sub-managers, unbind and stop the service, then release resources.
 */
package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;

import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.attachment.AttachmentUtils;
import com.dalromex.dbtel.features.avatar.AvatarManager;
import com.dalromex.dbtel.presence.PresenceManager;
import com.dalromex.dbtel.service.SipService;
import com.dalromex.dbtel.service.SipService2;
import com.jalvatra.account.SrtpMode;
import com.jalvatra.sip.BaseSipManager;
import com.jalvatra.sip.CodecController;
import com.jalvatra.sip.LinkController;
import com.jalvatra.sip.MessagingService;
import com.jalvatra.sip.PresenceService;
import com.jalvatra.sip.RegistrationException;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.sip.SipMessage2;
import com.jalvatra.sip.VoicemailManager;
import com.jalvatra.util.Logger;

public class SipManager extends BaseSipManager {

    /**
     * Created on first getInstance() call and kept for the life of the process.
     */
    private static SipManager instance;

    /**
     * Static, so every instance shares it. bindSipService refuses to bind while it is non-null,
     * and stopSipService sets it back to null.
     */
    static SipService2 service;

    protected final Context context;

    private SipCallsManager callsManager;
    private SipCodecManager presenceManager;
    private SipAudioPlayer rosterManager;
    private SipMessagesManager messagesManager;
    private SipLinkManager mediaManager;
    private MwiSipController registrationManager;
    private PresenceService stack;
    private SipServersManager sipUtils; 	//various sip utility methods
    private SipContactsSync networkManager;
    private AvatarManager featureManager;
    private AttachmentUtils attachmentManager;
    private VoicemailManager voicemailManager;

    /**
     * Stored by open(). When false, register() resets state before each attempt.
     */
    private boolean reconnect;
    private boolean stopped;

    public SipManager(Context context) {
        Logger.info("SipManager.create()");
        this.context = context;
        // The constructor only builds the sub-managers; none is opened until open() runs
        // initManagers.
        callsManager = new SipCallsManager(context);
        presenceManager = new SipCodecManager(context);
        rosterManager = new SipAudioPlayer(context);
        messagesManager = new SipMessagesManager();
        mediaManager = new SipLinkManager();
        registrationManager = new MwiSipController(context);
        stack = new PresenceManager(context);
        // The presence service gets the messages manager before it is added to the base class.
        stack.setMessagesManager(messagesManager);
        addPresenceService(stack);
        sipUtils = new SipServersManager(context);
        networkManager = SipContactsSync.create(context);
        addContactsSync(networkManager);
        featureManager = new AvatarManager();
        addAvatarManager(featureManager);
        attachmentManager = new AttachmentUtils(context);
    }

    private void handleServiceEvent(final String action) {
        // onOpen runs only for the initialized action, but every action causes a state-change
        // notification.
        if("com.dalromex.dbtel.SERVICE_INITED".equals(action))
            onOpen();

        notifyStateChanged();
    }

    public static SipEngine2 getInstance() {
        synchronized (SipManager.class) {
            // The context passed in is always the application context, never an activity.
            if(instance == null) {
                instance = new SipManager(VippieApplication.getAppContext());
            }
        }
        return instance;
    }

    public static SipService2 getService() {
        return service;
    }

    /**
     * Voicemail commands to the provider's voicemail service.
     */
    public synchronized VoicemailManager getVoicemailManager() {
        // Built on the first call and reused afterwards, guarded by the instance lock.
        if(voicemailManager == null)
            voicemailManager = new VoicemailManager(this);
        return voicemailManager;
    }

    /**
     * The SIP client that takes the rate and account state queries (the VPS variants of the rate
     * checker and balance source).
     */
    public com.jalvatra.sip.SipService getVpsClient() {
        return rosterManager;
    }

    @Override
    public synchronized void open(boolean reconnect) {
        // Without internet, nothing runs: reconnect and stopped keep their earlier values and the
        // service is not started.
        if(VippieApplication.isInternetAvailable()) {
            Logger.debug("SipManager opening...");
            this.reconnect = reconnect;
            stopped = false;
            // Sub-managers are opened before the service starts, so they already hold this manager
            // when the service begins sending broadcasts.
            initManagers();
            startSipService();
        }
        else {
            Logger.debug("SipManager: opening skipped. Internet connection is not available.");
        }
    }

    private void initManagers() {
        // The MWI controller is not opened here; register() starts it only after a successful
        // registration.
        callsManager.open(this);
        presenceManager.open(this);
        rosterManager.open(this);
        messagesManager.open(this);
        mediaManager.open(this);
        stack.open(this);
        // These two open() calls take no argument, unlike the managers above.
        networkManager.open();
        featureManager.open();
    }

    private void closeManagers() {

        // Each close call has its own try block, so a failure in one manager is logged and the
        // rest still close.
        try {
            callsManager.close();
        } catch (Exception e)	{
            Logger.logException(e);
        }
        try {
            presenceManager.close();
        } catch (Exception e)	{
            Logger.logException(e);
        }
        try {
            rosterManager.close();
        } catch (Exception e)	{
            Logger.logException(e);
        }
        try {
            messagesManager.close();
        } catch (Exception e)	{
            Logger.logException(e);
        }
        try {
            mediaManager.onReset();
        } catch (Exception e)	{
            Logger.logException(e);
        }
        try {
            stack.close();
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {
            featureManager.quit();
        } catch (Exception e)	{
            Logger.logException(e);
        }
        try {
            registrationManager.stop();
        } catch (Exception e)	{
            Logger.logException(e);
        }
        try {
            networkManager.reset();
        } catch (Exception e)	{
            Logger.logException(e);
        }
    }

    private void registerRegStateReceiver() {
        try {
            context.registerReceiver(regStateReceiver, new IntentFilter("com.dalromex.dbtel.REGSTATE_CHANGED"));
            Logger.debug("SipManager registered regStateReceiver");
        } catch (Exception e) {
            Logger.warn("SipManager regStateReceiver registration error: " + e);
        }
    }

    private void unregisterRegStateReceiver() {
        try {
            context.unregisterReceiver(regStateReceiver);
        } catch(IllegalArgumentException e) {
            Logger.debug("Reciver was not registered");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    private void startSipService() {
        String clazz = SipService.class.getName();
        // The handler is published to the receiver class before the service starts, so broadcasts
        // from the new service reach this manager.
        SipManager$SipServiceReceiver.handler = handler;
        try {
            Logger.debug("SipManager starting service...");
            context.startService(new Intent().setClassName(context, clazz));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    final synchronized void bindSipService() {
        Logger.info("SipManager service initialized, binding to service...");

        // Precondition: no service is bound. A second bind without stopSipService in between
        // throws.
        if(SipManager.service != null)
            throw new IllegalStateException("SipManager already bound");

        String clazz = SipService.class.getName();
        // BIND_AUTO_CREATE creates the service if it is not running. Connection callbacks go to
        // serviceConnection, which unbindSipService must pass back as the same object.
        context.bindService(new Intent().setClassName(context, clazz), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindSipService() {
        try {
            context.unbindService(serviceConnection);
        } catch(IllegalArgumentException e) {
            Logger.debug("SipManager Unbinding is not possible");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void stopSipService() {
        unregisterRegStateReceiver();
        unbindSipService();

        //stop the service
        Logger.debug(String.format("SipManager deinit service in %d ms", 1000));
        // The service is stopped by a broadcast deinit intent carrying a 1000 ms delay, not by
        // stopService.
        Intent i = SipService.createDeinitIntent(1000);
        context.sendBroadcast(i);

        // Clearing the shared field lets a later open bind again without the
        // IllegalStateException.
        SipManager.service = null;
    }

    @Override
    public void close() {
        Logger.debug("SipManager closing");
        try	{
            // A failed unregister is only logged, so shutdown continues.
            unregister();
        } catch (RegistrationException e)	{
            Logger.debug("SipManager error while unregistering: " + e);
        }
        // Registration state is forced to 0 even when unregister failed.
        setRegistrationState(0);
        closeManagers();
        stopSipService();
        releaseResources();
        super.close();
    }

    @Override
    public void register(SipAccount account) throws RegistrationException	{
        //send register request to sip stack (application service)
        synchronized (this) {
            if(isRegistering()) {
                Logger.warn("SipManager - register call ignored, already registering");
                return;
            }

            if(isRegistered())
            {
                Logger.warn("SipManager - register call ignored, already registered");
                return;
            }
            if(!reconnect)	//reset before registration attempt
                reset(true);
        }
        try {
            Logger.debug("SipManager calling sip stack registration...");
            super.register(account);
            // SRTP mode maps to two flags: NONE gives false, false; MANDATORY gives true, true;
            // any other mode gives true, false. If the service is not bound, the resulting
            // exception is wrapped like any other failure.
            service.register(account.username, account.password, account.host, account.port,
                    account.authUser, account.displayName, account.srtpMode != SrtpMode.NONE,
                    account.srtpMode == SrtpMode.MANDATORY);
            Logger.debug("SipManager sip stack registered");
            // The MWI controller starts only after the stack call returns; unregister() and
            // closeManagers() stop it.
            registrationManager.start(this);
        } catch (Exception e) {
            // Any failure, from the base class or the service, sets state -1 and is rethrown as
            // RegistrationException.
            setRegistrationState(-1);
            throw new RegistrationException(e);
        }
    }

    @Override
    public synchronized void unregister() throws RegistrationException {
        // Does nothing unless registered, so calling it twice is harmless.
        if(isRegistered()) {
            Logger.debug("SipManager - unregistering...");
            try {
                // When no service is bound, the stack call is skipped but the base class is still
                // unregistered.
                if(service != null)
                    service.unregister();
                super.unregister();
                Logger.debug("SipManager - unregistered");
                registrationManager.stop();
            }
            catch(Exception e)	{
                // State is reset to 0 before rethrowing, so a failed unregister still leaves the
                // manager marked unregistered.
                setRegistrationState(0);
                throw new RegistrationException(e);
            }
            setRegistrationState(0);
        }
    }

    /**
     * Handles the service broadcasts relayed by SipManager$SipServiceReceiver
     */
    private Handler handler = new BindHandler(this);

    /**
     * Registered in onOpen() for the REGSTATE_CHANGED action and removed in stopSipService().
     */
    private BroadcastReceiver regStateReceiver = new RegStateReceiver(this);

    private ServiceConnection serviceConnection = new SipServiceConnection(this);

    @Override
    public SipEngine getCallsManager() {
        return callsManager;
    }

    @Override
    public CodecController getCodecManager() {
        // Returns the SipCodecManager built in the constructor.
        return presenceManager;
    }

    @Override
    public SipClient getAudioPlayer() {
        // Returns the same SipAudioPlayer object that getVpsClient() returns.
        return rosterManager;
    }

    @Override
    public MessagingService getMessagesManager() {
        return messagesManager;
    }

    @Override
    public LinkController getLinkManager() {
        return mediaManager;
    }

    @Override
    public SipMessage2 getMwiController() {
        // Returns the MwiSipController whose start and stop are driven by register() and
        // unregister().
        return registrationManager;
    }

    @Override
    public PresenceService getPresenceService() {
        return stack;
    }

    @Override
    public SipServersManager getServersManager() {
        return sipUtils;
    }

    @Override
    public SipContactsSync getContactsSync() {
        return networkManager;
    }

    @Override
    public AvatarManager getAvatarManager() {
        return featureManager;
    }

    @Override
    public AttachmentUtils getAttachmentUtils() {
        return attachmentManager;
    }

    @Override
    protected void onOpen() {
        Logger.debug("SipManager onOpen");
        registerRegStateReceiver();
        super.onOpen();
    }

    @Override
    public boolean isReconnect() {
        // Value given to the last open() that found internet; false until then.
        return reconnect;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void setStopped(boolean stopped) {
        // Besides this setter, only open() changes the flag, clearing it.
        this.stopped = stopped;
    }
}
