/*
 * Drives the in-call screen for the current SIP call. On first activation it inflates a view stub
 * once. On each activation, and on each call-list update through setAccounts while active, it
 * refreshes the call strip, title, avatar, timer and control buttons from the current CallInfo.
 * Button taps go to separate listener classes that keep a reference back to this object and call
 * its package-level methods. Answer, hang-up and transfer go through the SipEngine, and speaker
 * and mute state through the SipClient. While the current call is established with video running,
 * the video view covers the controls, and hideTimer hides them again after a tap reveals them.
 */
package com.dalromex.dbtel.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.contacts.AsyncImageLoader;
import com.dalromex.dbtel.dialer.widget.CallQualityContent;
import com.dalromex.dbtel.dialer.widget.CallSrtpContent;
import com.dalromex.dbtel.dialer.widget.Dialpad;
import com.dalromex.dbtel.dialer.widget.IncomingCallOperations;
import com.dalromex.dbtel.dialer.widget.VideoContent;
import com.dalromex.dbtel.sip.SipCallUtils;
import com.dalromex.dbtel.ui.HorizontalListView;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipEngine;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ActiveCallContent extends DialerState {

    /**
     * Package-private so the listener classes in this package can reach the activity, SIP engine,
     * audio client and current call.
     */
    Activity activity;
    SipEngine callManager;
    SipClient audioManager;
    /**
     * Last call passed to setAccounts. setAccounts compares against it before overwriting it, and
     * AttachmentClickListener reads it.
     */
    CallInfo currentCall;

    //Views
    private HorizontalListView topCallsList;
    /**
     * Created in the constructor before any view exists, and attached to topCallsList only when
     * inflateViews runs.
     */
    private ActiveCallsAdapter topCallsAdapter;
    private View infoPanel;
    private ImageView avatar;
    private RelativeLayout avatarContainer;
    private TextView uriText;
    private Chronometer callTime;
    private View operationsPanel;
    private ImageButton speakerButton;
    private ImageButton micButton;
    private ImageButton holdButton;
    private ImageButton chatButton;
    private ImageButton attachmentButton;
    ImageButton enableVideoButton;
    ImageButton moreButton;
    ActiveCallOptionsPopup actionsMenu;
    VideoContent videoContent;
    private ImageView background;
    private ImageButton endButton;
    private ImageButton acceptButton;
    private ImageButton acceptVideoButton;
    private IncomingCallOperations incomingCallOperations;
    private CallQualityContent callQuality;
    private CallSrtpContent callSrtp;
    private View bottomPanel;
    private Dialpad dialpad;

    // Other stuff
    private AsyncImageLoader avatarLoader;
    /**
     * Shared with the adapter, the avatar loader and several listeners. Its cancelPending and
     * sendVisibilityDelayed calls drive the auto-hide of the controls over video.
     */
    ActiveCallHandler hideTimer = new ActiveCallHandler(this);
    private DialpadInputHandler dialpadListener = new DialpadInputHandler(this);
    private boolean paused;

    /**
     * Every view field stays null until this is set, so view-touching methods either check
     * isInflated or run only after activate.
     */
    private boolean viewsInflated;

    private AdapterView.OnItemClickListener topCallsClickListener = new ActiveCallItemClickListener(this);

	/**
	 * Only stores collaborators. Views are looked up later, in inflateViews.
	 */
	public ActiveCallContent(Activity activity, SipEngine callManager, SipClient audioManager, AsyncImageLoader avatarLoader) {
        this.activity = activity;
        this.avatarLoader = avatarLoader;
        this.topCallsAdapter = new ActiveCallsAdapter(activity, callManager, audioManager, avatarLoader, this.activity, hideTimer);
        this.callManager = callManager;
        this.audioManager = audioManager;
	}

    @Override
    public void activate() {
        // Repeated activate calls are ignored. Views must be inflated before refreshCallViews,
        // which writes to them.
        if (!isActive()) {
            Logger.info("ContentViewActiveCall onShow");
            super.activate();
            inflateViews();
            refreshCallViews();
            updateVisibleViews(true);
        }
    }
    private void updateVisibleViews(boolean onShow) {
        Logger.debug("ContentViewActiveCall updateVisibleViews onShow:" + onShow);
        // Drops a pending delayed hide so that it cannot hide the views shown just below.
        hideTimer.cancelPending();
        setViewsVisible(true);
        setBackgroundVisible(true);

        boolean callOngoing = isCallOngoing();
        // With video running this also hides the controls again, because setVideoVisible passes
        // its second argument to setViewsVisible.
        setVideoVisible(callOngoing, false);
        // Turns the speaker on when video is running and the speaker is off. It is never switched
        // off here.
        if (callOngoing && callOngoing != audioManager.isSpeakerOn()) {
            audioManager.setSpeakerOn(callOngoing);
            updateSpeakerIcon();
        }

        CallInfo call = getCurrentAccount();
        if (call != null) {
            updateAcceptButtons(call);

            if (callQuality != null) {
                callQuality.startMonitoring(call);
            }
            if (callSrtp != null) {
                callSrtp.startMonitoring(call);
            }
        }

        // The slide-in runs only on activation without video. Call updates from setAccounts pass
        // onShow false.
        if (onShow && !callOngoing) {
            animateIn();
        }
    }

    private boolean isCallOngoing() {
        CallInfo call = getCurrentAccount();
        // an established call with running video
        return (call != null && call.isEstablished() && (call.isVideoRunning()));
    }

    private void inflateViews() {
        // The flag is set before inflating. A ViewStub can be inflated only once, and the lookups
        // below then find the inflated views by id.
        if (!viewsInflated) {
            viewsInflated = true;
            ViewStub stub = (ViewStub) activity.findViewById(R.id.active_call_stub);
            stub.inflate();

            topCallsList = (HorizontalListView) activity.findViewById(R.id.top_calls_list);
            topCallsList.setAdapter(topCallsAdapter);
            topCallsList.setOnItemClickListener(topCallsClickListener);

            infoPanel = activity.findViewById(R.id.active_call_info_panel);

            avatar = (ImageView) activity.findViewById(R.id.active_call_avatar);
            avatarContainer = (RelativeLayout) activity.findViewById(R.id.active_call_avatar_container);
            uriText = (TextView) activity.findViewById(R.id.active_call_uri);
            callTime = (Chronometer) activity.findViewById(R.id.active_call_time);

            operationsPanel = activity.findViewById(R.id.active_call_operations);
            speakerButton = (ImageButton) activity.findViewById(R.id.active_call_toggle_speaker);
            micButton = (ImageButton) activity.findViewById(R.id.active_call_toggle_mic);
            holdButton = (ImageButton) activity.findViewById(R.id.active_call_toggle_hold);
            chatButton = (ImageButton) activity.findViewById(R.id.active_call_chat);
            attachmentButton = (ImageButton) activity.findViewById(R.id.active_call_attachment);
            enableVideoButton = (ImageButton) activity.findViewById(R.id.active_call_enable_video);
            moreButton = (ImageButton) activity.findViewById(R.id.active_call_more);

            bottomPanel = activity.findViewById(R.id.active_call_bottom_panel);

            videoContent = (VideoContent) activity.findViewById(R.id.active_call_video_content);
            videoContent.setListener(createVideoListener());
            callQuality = (CallQualityContent) activity.findViewById(R.id.active_call_quality);
            callSrtp = (CallSrtpContent) activity.findViewById(R.id.active_call_srtp);

            background = (ImageView) activity.findViewById(R.id.active_call_background);

            endButton = (ImageButton) activity.findViewById(R.id.active_call_end);

            acceptButton = (ImageButton) activity.findViewById(R.id.active_call_accept);
            // The accept buttons and the incoming-call panel start hidden. updateAcceptButtons
            // sets their state for each call.
            acceptButton.setVisibility(View.INVISIBLE);

            acceptVideoButton = (ImageButton) activity.findViewById(R.id.active_call_accept_video);
            acceptVideoButton.setVisibility(View.INVISIBLE);

            incomingCallOperations = (IncomingCallOperations) activity.findViewById(R.id.active_call_screenlock_incoming_call_operations);
            incomingCallOperations.setVisibility(View.INVISIBLE);

            dialpad = (Dialpad) activity.findViewById(R.id.calling_dialpad);
            dialpad.setOnlyDigits(true);
            dialpad.setListener(dialpadListener);
            dialpad.unbindButtons();
        }

    }

    private View.OnClickListener createVideoListener() {
        return new ShowViewsClickListener(this);
    }

    /**
     * Lets listeners stop a pending auto-hide.
     */
    final void cancelHideTimer() {
        hideTimer.cancelPending();
    }

    /**
     * Hides the chat, attachment, video and more buttons when the remote user part is exactly 750
     * or starts with 950msg. It runs after the per-button updates in refreshCallViews, so it
     * overrides them.
     */
    private void hideForGreeting(CallInfo call) {
        // recognize greeting and hide theese buttons
        SipUri uri = call.getUri();
        if (uri.getUser().equals("750") || uri.getUser().startsWith("950msg") ) {
            Logger.info("ContentViewActiveCall: recognize call as Greeting or Voicemail");
            attachmentButton.setVisibility(View.INVISIBLE);
            enableVideoButton.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
            chatButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebinds every button on each refresh. The end, accept and incoming-call listeners capture
     * the given call, so they act on the call that was current at the last refresh. The
     * answer-video operation and the answering arrows follow call.isVideoCall().
     */
    private void bindCallButtons(CallInfo call) {
        if (isInflated()) {
            endButton.setOnClickListener(new CallActionClickListener(this, call));
            acceptButton.setOnClickListener(new AnswerAudioListener(this, call));
            acceptVideoButton.setOnClickListener(new AnswerVideoListener(this, call));
            incomingCallOperations.setCallOperationSelectListener(new CallOperationListener(this, call));
            boolean isVideoCall = call.isVideoCall();
            Logger.debug("ContentViewActiveCall isVideoCall: " + isVideoCall);
            incomingCallOperations.setOperationEnabled(R.id.call_operation_answer_video, isVideoCall);
            incomingCallOperations.refresh();
            incomingCallOperations.setAnsweringArrowsVisible(isVideoCall);

            speakerButton.setOnClickListener(new AudioToggleListener(this));
            micButton.setOnClickListener(new MuteToggleListener(this));
            holdButton.setOnClickListener(new HoldCallListener(this));
            chatButton.setOnClickListener(new MessageCallListener(this));
            attachmentButton.setOnClickListener(new AttachmentClickListener(this));
            enableVideoButton.setOnClickListener(new VideoButtonClickListener(this));
            moreButton.setOnClickListener(new OptionsClickListener(this));
        }
    }

    /**
     * Engine exceptions are logged and not rethrown, so a failed answer changes nothing here.
     */
    void acceptCall(CallInfo call, boolean video) {
        try {
            callManager.answer(call, video);
        } catch (Exception e) {
            Logger.error(String.format("ContentViewActiveCall error accepting active call (video:%b) - e:%s", video, e));
        }
    }

    /**
     * As in acceptCall, a failure is only logged, here as a warning.
     */
    void endCall(CallInfo call) {
        try {
            callManager.hangUp(call);
        } catch (Exception e) {
            Logger.warn("ContentViewActiveCall error ending active call: " + e);
        }
    }

    /**
     * Does nothing while actionsMenu is null.
     */
    private void hideActions() {
        if (actionsMenu != null) {
            actionsMenu.dismiss();
        }
    }

    /**
     * Does nothing while actionsMenu is null.
     */
    private void showActions() {
        if (actionsMenu != null) {
            actionsMenu.prepareWindow();
        }
    }

    /**
     * The _off drawable is chosen while the speaker is on.
     */
    final void updateSpeakerIcon() {
        int drawable = (audioManager.isSpeakerOn() ? R.drawable.button_calling_toggle_speaker_off : R.drawable.button_calling_toggle_speaker);
        speakerButton.setImageResource(drawable);
    }

    final void updateMicIcon() {
        CallInfo call = this.getCurrentAccount();
        // mute is true when there is no current call or the client reports the call muted. For
        // example, a null call gives !(false) = true, so the muted icon shows.
        boolean mute = !(call != null && !audioManager.isMuted(call.getId()));
        int drawable = (mute ? R.drawable.button_calling_toggle_mic_off : R.drawable.button_calling_toggle_mic);
        micButton.setImageResource(drawable);
    }

    private void updateHoldIcon() {
        // Precondition: a current call exists. Only refreshCallViews calls this, after its null
        // check.
        int drawable = (getCurrentAccount().isOnHold() ? R.drawable.button_calling_toggle_hold_off : R.drawable.button_calling_toggle_hold);
        holdButton.setImageResource(drawable);
    }

    private void updateChatButton(CallInfo call) {
        // Hidden for conferences and for calls not yet established.
        int visiblity = (call.isConference() || !call.isEstablished()) ? View.INVISIBLE : View.VISIBLE;
        chatButton.setVisibility(visiblity);
    }

    private void updateAttachmentButton(CallInfo call) {
        int visiblity = (call.isConference() || !call.isEstablished()) ? View.INVISIBLE : View.VISIBLE;
        attachmentButton.setVisibility(visiblity);
    }

    /**
     * Shown only once the call is established. It stays visible but disabled for conferences and
     * internal calls, and its background switches between the stop and start images with
     * isVideoRunning.
     */
    private void updateVideoButton(CallInfo call) {
        int visiblity = (call.isEstablished()) ? View.VISIBLE : View.INVISIBLE;
        boolean enabled = !(call.isConference() || SipCallUtils.isInternalCall(call));

        /* Video button image depends on is video running or not */
        if(call.isVideoRunning())
        	enableVideoButton.setBackgroundResource(R.drawable.button_calling_stop_video);
        else
        	enableVideoButton.setBackgroundResource(R.drawable.button_calling_start_video);

        enableVideoButton.setVisibility(visiblity);
        enableVideoButton.setEnabled(enabled);
    }

    private void updateMoreButton(CallInfo call) {
        int visiblity = (call.isEstablished()) ? View.VISIBLE : View.INVISIBLE;
        moreButton.setVisibility(visiblity);
    }

    private void showEndButton(CallInfo call) {
        endButton.setVisibility(View.VISIBLE);
    }

    private void updateAcceptButtons(CallInfo call) {
        // Matches an incoming call that is still ringing: not established and not accepted. Any
        // other state hides every accept control with GONE, so they take no layout space.
        if (call.isIncoming() && !call.isEstablished() && !call.isAccepted()) {
            // shouldUseScreenLock returns true. A ringing call therefore gets the incoming-call
            // operations panel, while the bottom panel, operations panel and end button are
            // removed.
            if (this.shouldUseScreenLock()) {
                bottomPanel.setVisibility(View.GONE);
                operationsPanel.setVisibility(View.GONE);
                endButton.setVisibility(View.GONE);
                incomingCallOperations.setVisibility(View.VISIBLE);
            } else {
                acceptButton.setVisibility(View.VISIBLE);
                acceptVideoButton.setVisibility(View.VISIBLE);
                acceptVideoButton.setEnabled(call.isVideoCall());
            }
        } else {
            acceptButton.setVisibility(View.GONE);
            acceptVideoButton.setVisibility(View.GONE);
            incomingCallOperations.setVisibility(View.GONE);
        }
    }

    private boolean shouldUseScreenLock() {
        return (true);
    }

    private void animateIn() {
        // Called when showing without an ongoing video call
        Animation slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.enter_from_left);
        topCallsList.startAnimation(slideInAnimation);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        background.startAnimation(fadeInAnimation);
        if (isVideoVisible()) {
            videoContent.startAnimation(fadeInAnimation);
        }
        animateInfoPanel();
    }

    final boolean isVideoVisible() {
        return videoContent.getVisibility() == View.VISIBLE;
    }

    /**
     * One animation object is shared by the avatar, info panel and operations panel, so all three
     * slide in together.
     */
    private void animateInfoPanel() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_from_left);
        avatarContainer.startAnimation(animation);
        infoPanel.startAnimation(animation);
        operationsPanel.startAnimation(animation);
    }

    /**
     * Hides the call views and background, then closes any activity launched with the request
     * codes that finishCallActivities finishes.
     */
    @Override
    public void deactivate() {
        if (isActive()) {
            Logger.info("ContentViewActiveCall onHide");
            super.deactivate();

            setViewsVisible(false);
            setBackgroundVisible(false);
            this.finishCallActivities();
        }
    }

    /**
     * Stops quality and SRTP monitoring, shuts down the avatar loader and closes launched call
     * activities before the base reset. The null checks cover a reset before the views were ever
     * inflated.
     */
    @Override
    public void reset() {
        if (callQuality != null) {
            callQuality.stopMonitoring();
        }
        if (callSrtp != null) {
            callSrtp.stopMonitoring();
        }
        avatarLoader.shutdown();
        this.finishCallActivities();
        super.reset();
    }


    /**
     * Finishes activities started for a result with request codes 99998 and 99999. A result for
     * 99999 is handled in onActivityResult as a transfer target.
     */
    private void finishCallActivities() {
        activity.finishActivity(99998);
        activity.finishActivity(99999);
    }

    /**
     * Controls use GONE, so hidden views free their space, while the background uses INVISIBLE and
     * keeps its layout. Before inflation this does nothing.
     */
    void setViewsVisible(boolean visible) {
        if (isInflated()) {
            Logger.debug("ContentViewActiveCall setViewsVisible: " + visible);
            int visibility = (visible ? View.VISIBLE : View.GONE);
            topCallsList.setVisibility(visibility);
            avatar.setVisibility(visibility);
            avatarContainer.setVisibility(visibility);
            infoPanel.setVisibility(visibility);
            operationsPanel.setVisibility(visibility);
            endButton.setVisibility(visibility);
            bottomPanel.setVisibility(visibility);
        }
    }

    private void setBackgroundVisible(boolean visible) {
        if (isInflated()) {
            Logger.debug("ContentViewActiveCall setBackgroundVisible: " + visible);
            int visibility = (visible ? View.VISIBLE : View.INVISIBLE);
            background.setVisibility(visibility);
        }
    }

    private boolean isInflated() {
        return viewsInflated;
    }

    /**
     * While active, refreshes all views and prepares the options popup. When the current call has
     * changed, it closes launched call activities and dismisses the popup.
     */
    @Override
    public void setAccounts(CallInfo[] accounts, CallInfo currentCall) {
        // Must be computed before the field is overwritten, since isSameCall reads it. A null
        // stored call always counts as changed.
        boolean changed = !isSameCall(currentCall);

        this.currentCall = currentCall;
        super.setAccounts(accounts, currentCall);

        if (isActive()) {
            Logger.info(String.format("ContentViewActiveCall onCallsUpdated \ncalls:%s \nactive:%s", Arrays.toString(accounts), currentCall));
            refreshCallViews();
            showActions();
            if (changed) {
                this.finishCallActivities();
                hideActions();
            }
            updateVisibleViews(false);
        }
    }

    /**
     * Uses equals on the stored call, and returns false whenever nothing is stored yet.
     */
    private boolean isSameCall(CallInfo current) {
        return (currentCall != null && currentCall.equals(current));
    }

    /**
     * Nothing is refreshed when there is no current call, so each update helper below may assume a
     * non-null call.
     */
    private void refreshCallViews() {
        CallInfo currentCall = getCurrentAccount();

        if (currentCall != null) {
            topCallsAdapter.setCalls(getAccounts(), currentCall);
            topCallsAdapter.notifyDataSetChanged();

            // The video view gets the call only while it is established with video running, and
            // null otherwise.
            CallInfo videoCall = null;
            if (isCallOngoing()) {
                videoCall = currentCall;
            }
            videoContent.setCall(videoCall);

            bindCallButtons(currentCall);
            updateTitle(currentCall);
            updateAvatar(currentCall);
            updateTimer(currentCall);
            updateSpeakerIcon();
            updateMicIcon();
            updateHoldIcon();
            updateChatButton(currentCall);
            updateAttachmentButton(currentCall);
            updateVideoButton(currentCall);
            updateMoreButton(currentCall);
            // Must follow the update calls above, which would otherwise make the hidden greeting
            // buttons visible again.
            hideForGreeting(currentCall);
            showEndButton(currentCall);
        }
    }

    /**
     * Video uses GONE when hidden. When it is shown, animate becomes the visibility of the
     * controls, so false hides them behind the video.
     */
    private void setVideoVisible(boolean visible, boolean animate) {
        videoContent.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            setViewsVisible(animate);
        }
    }

    /**
     * Conferences show a fixed string. Other calls show the display name looked up for the remote
     * address.
     */
    private void updateTitle(CallInfo call) {
        if (call.isConference()) {
            uriText.setText(R.string.call_state_conference);
        } else {
            String uri = call.getUri().getAddress();
            String caption = (uri != null ? VippieApplication.getContactDisplayName(uri) : uri);
            uriText.setText(caption);
        }
    }

    /**
     * Sets the circle background and a default image first, so something shows until the
     * asynchronous load finishes. Conferences never load a remote avatar, and a load error is
     * logged while the default image stays.
     */
    private void updateAvatar(CallInfo call) {
        Logger.debug("ContentViewActiveCall updating avatar for call: " + call);
        if (call != null) {
            int circle;
            circle = R.drawable.avatar_bg_circle;
            avatar.setBackgroundDrawable(activity.getResources().getDrawable(circle));
            // show the default image until the avatar is loaded
            if (call.isConference()) {
                avatar.setImageResource(R.drawable.calling_conference_image);
            } else {
                avatar.setImageResource(R.drawable.calling_unknown_image);
                try {
                    String uri = call.getUri().getAddress();
                    avatarLoader.loadImage(uri, new SameUriFilter(this, uri), avatar, activity, hideTimer);
                } catch (Exception e) {
                    Logger.warn("ContentViewActiveCall error loading avatar: " + e);
                }
            }
        }
    }

    /**
     * Converts the call's start time, taken as wall-clock milliseconds, to the elapsedRealtime
     * base the Chronometer counts from. Example: wall clock 1,000,000 and elapsedRealtime 400,000
     * give a correction of 600,000. A start of 940,000 then gives a base of 340,000, so the
     * chronometer shows 400,000 - 340,000 = 60,000 ms, which is 1:00. For calls not yet
     * established the timer is stopped and hidden.
     */
    private void updateTimer(CallInfo call) {
        Chronometer notifyTimer = this.callTime;

        if (call.isEstablished()) {
            notifyTimer.stop();
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long currentElapsedTime = SystemClock.elapsedRealtime();
            long correction = currentTime - currentElapsedTime;
            notifyTimer.setBase(call.getStartTime() - correction);
            notifyTimer.start();
            notifyTimer.setVisibility(View.VISIBLE);
        } else {
            notifyTimer.stop();
            notifyTimer.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on RESULT_OK replies to request 99999, reading the "uri" extra as a SipUri and
     * transferring the current call to it. A null extra is skipped, and any exception, including
     * one from a null data intent, is logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("ContentViewActiveCall onActivityResult:" + data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 99999:
                    try {
                        SipUri uriSource = (SipUri) data.getParcelableExtra("uri");
                        Logger.info("ContentViewActiveCall transferring call to uri: " + uriSource);
                        if (uriSource != null) {
                            callManager.transferCall(getCurrentAccount(), uriSource);
                        }
                    } catch (Exception e) {
                        Logger.error("ContentViewActiveCall error transferring call" + e);
                    }
                    break;
            }
        }
    }

    /**
     * Requires inflated views, because dialpad is null before inflateViews runs.
     */
    public boolean isDialpadVisible() {
        return dialpad.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancels the auto-hide so the controls stay up while typing. Vibration and key sounds come
     * from the settings' isKeepAlive and isPublished flags.
     */
    public void showDialpad(boolean animate) {
        if (!isDialpadVisible()) {
            cancelHideTimer();

            dialpad.setVisibility(View.VISIBLE);
            if (animate) {
                Animation dialpadAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialpad_animation2);
                dialpad.startAnimation(dialpadAnimation);
            }

            AccountConfig settings = VippieApplication.getSettings();
            dialpad.setVibration(settings.isKeepAlive());
            dialpad.setSounds(settings.isPublished());
        }
    }

    /**
     * Turns vibration and sounds off before hiding, and starts the animation just before GONE is
     * set. With video showing, the auto-hide is scheduled again, since showDialpad cancelled it.
     */
    public void hideDialpad(boolean animate) {
        if (isDialpadVisible()) {
            dialpad.setVibration(false);
            dialpad.setSounds(false);

            if (animate) {
                Animation dialpadAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialpad_animation);
                dialpad.startAnimation(dialpadAnimation);
            }
            dialpad.setVisibility(View.GONE);

            if (isVideoVisible()) {
                scheduleHide();
            }
        }
    }

    /**
     * Asks hideTimer to deliver visibility false after 3000 ms.
     */
    final void scheduleHide() {
            Logger.info("ContentViewActiveCall: schedule hide");
            hideTimer.sendVisibilityDelayed(false, TimeUnit.SECONDS.toMillis(3));
    }

    final void releaseVideo() {
        videoContent.release();
    }

    void toggleDialpad(boolean animate) {
        if (isDialpadVisible()) {
            hideDialpad(animate);
        } else {
            showDialpad(animate);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
