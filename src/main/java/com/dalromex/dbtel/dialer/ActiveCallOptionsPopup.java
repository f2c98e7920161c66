/*
 * Builds and refreshes a popup of buttons for the current call: add call, transfer, dialpad,
 * switch camera, record and conference. init inflates the layout and binds each button to a
 * listener that holds this popup, then calls prepareWindow. prepareWindow sets each button's
 * enabled state, icon and visibility from the owner's current call and call list. Button state is
 * only computed there, so it must run again before the popup is reshown.
 */
package com.dalromex.dbtel.dialer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.widget.AnchoredPopup;
import com.jalvatra.sip.CallInfo;

/** Popup with options for the active call */
class ActiveCallOptionsPopup extends AnchoredPopup {

  /**
   * Content whose activity, call manager, video content and current call the buttons read and act
   * on; it is null while the superclass constructor runs.
   */
  final ActiveCallContent owner;
  private ImageButton transferButton;
  private ImageButton addCallButton;
  private ImageButton dialpadButton;
  private ImageButton recordButton;
  private ImageButton switchCameraButton;
  private ImageButton conferenceButton;

  public ActiveCallOptionsPopup(ActiveCallContent owner, View anchorView) {
    super(anchorView);

    this.owner = owner;
    // The superclass constructor's init() ran before owner was set, so the views are made here.
    init();
  }

  /** Prepares options view to be displayed again */
  public void prepareWindow() {
    updateTransferButton();
    refreshPlaceholder();
    updateSwitchCameraButton();
    updateConferenceButton();
  }

  private void refreshPlaceholder() {
  }

  /** Hide/show switch camera button */
  private void updateSwitchCameraButton() {
    // The switch-camera button shows only when there is a current call, that call is a video call
    // and the owner's video content is active; in any other case it is gone.
    CallInfo activeCall = owner.getCurrentAccount();

    // toggle visibility
    if (activeCall != null && activeCall.isVideoCall() && owner.videoContent.isActive()) {
      switchCameraButton.setVisibility(View.VISIBLE);
    } else {
      switchCameraButton.setVisibility(View.GONE);
    }
  }

  /** Updates state of transfer call button */
  private void updateTransferButton() {
    CallInfo activeCall = owner.getCurrentAccount();
    boolean isEnabled = false;

    // Without a current call the button stays disabled. With one, the call must be joinable and
    // must not be a conference, so a joinable single call enables it and a conference disables it.
    if (activeCall != null) {
      // active call needs to be joinable and can't be a conference call
      isEnabled = activeCall.isJoinable() && (!activeCall.isConference());
    }

    transferButton.setEnabled(isEnabled);
    setTransferIcon(isEnabled);
  }

  /** Sets transfer button icon */
  private void setTransferIcon(boolean isEnabled) {
    if (isEnabled) {
      transferButton.setImageResource(R.drawable.ic_calling_transfer_call);
    } else {
      transferButton.setImageResource(R.drawable.ic_calling_transfer_call_disabled);
    }
  }

  /** Updates conference button visibility */
  private void updateConferenceButton() {
    // Visible and enabled are reset on every refresh because the same button is reused; only the
    // no-join branch below disables it again.
    conferenceButton.setVisibility(View.VISIBLE);
    conferenceButton.setEnabled(true);

    CallInfo call = owner.getCurrentAccount();

    // A current conference gets the split action. Otherwise joining is offered only when
    // canJoinConference holds, and if it does not, the disabled join icon is shown.
    if (call != null && call.isConference()) {
      conferenceButton.setImageResource(R.drawable.ic_calling_split_conference);
      conferenceButton.setOnClickListener(new EndConferenceListener(this));
    } else {
      if (canJoinConference()) {
        conferenceButton.setImageResource(R.drawable.ic_calling_join_conference);
        conferenceButton.setOnClickListener(new MakeConferenceListener(this));
      } else {
        conferenceButton.setImageResource(R.drawable.ic_calling_join_conference_disabled);
        conferenceButton.setEnabled(false);
      }
    }
  }

  @Override
  protected void init() {
    // Without this guard, owner.activity would throw a NullPointerException.
    if (owner == null) {
      return;
    }
    ViewGroup view = (ViewGroup) owner.activity.getLayoutInflater().
      inflate(R.layout.new_calling_active_call_options, null);

    setContentView(view);
    setAnimationStyle(R.style.Animations_PopWindowFromBottomRight);
    bindAddCallButton(view);
    bindTransferButton(view);
    bindDialpadButton(view);
    bindSwitchCameraButton(view);
    bindRecordButton(view);
    bindConferenceButton(view);

    // Runs after all of the bind calls because it reads the button fields they set.
    prepareWindow();
  }

  /**
   * No listener is attached here; updateConferenceButton chooses split or join on each
   * prepareWindow.
   */
  private void bindConferenceButton(ViewGroup view) {
    conferenceButton = (ImageButton) view.findViewById(R.id.active_call_conference);
  }

  private void bindRecordButton(ViewGroup view) {
    recordButton = (ImageButton) view.findViewById(R.id.active_call_record);
    recordButton.setOnClickListener(new UnimplementedClickListener(this));
  }

  private void bindSwitchCameraButton(ViewGroup view) {
    switchCameraButton = (ImageButton) view.findViewById(R.id.active_call_switch_camera);
    switchCameraButton.setOnClickListener(new SwitchCameraListener(this));
  }

  private void bindDialpadButton(ViewGroup view) {
    dialpadButton = (ImageButton) view.findViewById(R.id.active_call_dialpad);
    dialpadButton.setOnClickListener(new DialpadListener(this));
  }

  private void bindTransferButton(ViewGroup view) {
    transferButton = (ImageButton) view.findViewById(R.id.active_call_transfer_call);
    transferButton.setOnClickListener(new TransferCallListener(this));
  }

  private void bindAddCallButton(ViewGroup view) {
    addCallButton = (ImageButton) view.findViewById(R.id.active_call_add_call);
    addCallButton.setOnClickListener(new AddCallListener(this));
  }

  /** Return true if there are two calls that can be joined */
  private boolean canJoinConference() {
    // A video or ringing call anywhere blocks joining. Example: three joinable audio calls give
    // true, two joinable calls plus one ringing call give false, and a single joinable call gives
    // false.
    CallInfo[] calls = owner.getAccounts();
    int numJoinable = 0;
    int numNotJoinable = 0;

    for (CallInfo call : calls) {
      if (call.isJoinable()) {
        numJoinable++;
      }

      if (call.isVideoCall() || (call.isRinging())) {
        numNotJoinable++;
      }
    }

    return (numJoinable >= 2) && (numNotJoinable == 0);
  }
}
