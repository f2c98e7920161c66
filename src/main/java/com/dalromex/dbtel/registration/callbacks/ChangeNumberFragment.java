/*
 * A NumberRegistrationFragment variant that runs as the update flow to set a new number for an
 * existing account. It wraps its layout in a dimmed dialog container, sets the info and status
 * texts, and wires the close icon to a hint-hiding listener. When the flow saves user data, it
 * writes the new credentials to account settings and unregisters and reconnects the application.
 * It then reports the display name to the host activity and removes itself from the fragment
 * manager. The host activity must implement RegistrationErrorListener.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.registration.fragment.ModeToggleListener;
import com.dalromex.dbtel.settings.SettingsStore;
import com.jalvatra.util.Logger;

public class ChangeNumberFragment extends NumberRegistrationFragment implements ModeToggleListener {

    private RegistrationErrorListener listener2;
    private View dimmedView;
    private View groupView;
    private View activityView;
    private TextView statusText;


    @Override
    protected int getLayoutId() {
        return R.layout.change_number_group_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is needed because saveUserData reports through listener2. An activity of any
        // other type fails here at attach time with a ClassCastException.
        try {
            listener2 = (RegistrationErrorListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IOnRegistrationBtnListener");
        }
    }

    @Override
    protected boolean isUpdateFlow() {
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with no parent, so the dimmed container becomes the returned root view, and the
        // group layout is attached inside its dialog_container.
        dimmedView = inflater.inflate(R.layout.dimmed_dialog_custom_container, null);

        LinearLayout customContainer = (LinearLayout)dimmedView.findViewById(R.id.dialog_container);
        groupView = inflater.inflate(getLayoutId(), customContainer, true);

        activityView = groupView.findViewById(R.id.activity_view);
        TextView textView = (TextView)activityView.findViewById(R.id.registration_create_info);
        textView.setText(getActivity().getResources().getString(R.string.registration_activation_new_number));

        statusText = (TextView)dimmedView.findViewById(R.id.call_status);
        statusText.setText(R.string.registration_set_new_number);

        bindClickListeners();
        return dimmedView;
    }

    private View.OnClickListener hideVerificationViews()
    {
        return new HideHintOnClickListener(this);
    }

    final void hideOrAndButtons() {
        // Removes this fragment with a plain commit, which the fragment manager carries out
        // asynchronously on the main thread.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    protected void saveUserData(String login, String password, String token, String userName, String displayName) {
        SettingsStore store = VippieApplication.getSettings().getAccountSettings();
        // displayName fills both the registration user name key and the display name key; token
        // and userName are not stored.
        store.getSetting("settings_key_user_name").setStringValue(login);
        store.getSetting("settings_key_password").setStringValue(password);
        store.getSetting("settings_key_registration_username").setStringValue(displayName);
        store.getSetting("settings_key_display_name").setStringValue(displayName);
        store.save();

        Logger.info("ChangeNumberFragment reregistering");
        // Runs after store.save(), so the new login and password are already persisted when
        // unregistering and re-registering begin.
        VippieApplication.unregisterAll();
        VippieApplication.registerAndConnect();

        listener2.onRegistrationError(displayName);
        hideOrAndButtons();
    }

    @Override
    protected String getActivatedAccountMessage() {
        return getText(R.string.registration_set_new_number_set).toString();
    }

    private void bindClickListeners() {
        ImageView hintClose = (ImageView)dimmedView.findViewById(R.id.message_notification_close_btn);
        hintClose.setOnClickListener(hideVerificationViews());
    }

    @Override
    public void toggleMode() {}

    public void hideErrorsIfUpdating() {
        hideOrAndButtons();
    }
}
