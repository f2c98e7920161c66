/*
 * Lets the user pick which number goes out with calls, and toggle number sharing on a copy of the
 * profile that MyProfileActivity passes in. Every resume rebuilds a radio group with the free
 * number from config.getUserAgent, then the profile username, then the DID numbers loaded by a
 * DidOfferProvider. The group checks the number matching config.getOutboundProxy, else the free
 * number, else the first button. On pause, a number the user checked other than the one the code
 * selected is stored as the display-name setting, and the app re-registers. finish writes the
 * share toggle into the profile and returns it as the activity result.
 */
package com.dalromex.dbtel.features.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.did.DidActivity;
import com.dalromex.dbtel.features.did.DidNumber;
import com.dalromex.dbtel.features.did.DidOfferProvider;
import com.dalromex.dbtel.settings.SettingsStore;
import com.dalromex.dbtel.util.StringUtils;
import com.dalromex.dbtel.widget.MainTextView;
import com.jalvatra.account.AccountConfig;
import com.jalvatra.util.Logger;

import java.util.ArrayList;

public class UserDidNumberActivity extends BaseActivity {

    private UserProfile userProfile;
    private ToggleButton shareNumberCheckbox;

    private DidOfferProvider didManager;
    private LinearLayout buyDidsSection;
    private ImageButton buyDidsButton;

    ProgressDialog progressDialog;
    private RadioGroup numberRadioGroup;

    Context hostContext;
    /**
     * Buttons in the order they were added to the group. It stays null until populateNumbers runs,
     * which onPause checks.
     */
    private ArrayList numberButtons;
    /**
     * Index into numberButtons of the button the code last checked. onPause compares the checked
     * button against it.
     */
    private int selectedIndex;
    Handler mainHandler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dids_details);
        hostContext = this;
        // The profile arrives as a parcelled copy and may be null. In that case the share toggle
        // keeps its layout default.
        userProfile = (UserProfile) getIntent().getParcelableExtra("extraUserProfile");
        initBuyDidsViews();
        
        
        shareNumberCheckbox = (ToggleButton) findViewById(R.id.profile_share_your_number_checkbox);
        if (userProfile != null)
            shareNumberCheckbox.setChecked(userProfile.getShareNumber());
        

        
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Order matters: the group must exist before its listener is attached and before the
        // loaded DIDs are added to it.
        buildNumberRadioGroup();
        setupBuyDids();
        setupNumberSelection();
    }
    
    private void initBuyDidsViews() {        
        buyDidsSection = (LinearLayout) findViewById(R.id.buy_dids_section);
        buyDidsButton = (ImageButton) findViewById(R.id.buy_dids_button);
    }

    private void setupBuyDids() {
        // A new provider is created and asked to load DIDs on every resume.
        createDidManager();
        didManager.loadDids();
        buyDidsSection.setOnClickListener(createBuyDidsListener());
        buyDidsButton.setOnClickListener(createBuyDidsListener());
    }
    
    private void setupNumberSelection() {
        numberRadioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
    }

    public Boolean isShareNumberChecked() {
        return shareNumberCheckbox.isChecked();
    }

    private View.OnClickListener createBuyDidsListener() {
        return new DidNumberClickListener(this);
    }
    
    final void openDidScreen() {
        Intent intent = new Intent(hostContext, DidActivity.class);
        startActivity(intent);
    }
 
    private void buildNumberRadioGroup() {
        // The first call creates the group and adds it to the holder. Later calls only clear it,
        // so resuming never adds a second group or duplicate buttons.
        if(numberRadioGroup != null){
            numberRadioGroup.removeAllViews();
        }
        else{
            LinearLayout holder = (LinearLayout) findViewById(R.id.radiogroup_holder);
            numberRadioGroup = new RadioGroup(hostContext);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.addView(numberRadioGroup, p);
        }
    }

    final void populateNumbers(ArrayList didNumbers) {
        // Capacity leaves room for the free-number and username buttons. For example, user agent
        // "48123", username "bob" and DIDs "111", "222" give buttons [48123, bob, 111, 222]. An
        // outbound proxy of "222" then selects index 3.
        numberButtons = new ArrayList(didNumbers.size() + 2);
        AccountConfig config = VippieApplication.getSettings();
        
        String freeNumber = config.getUserAgent();
        if (!StringUtils.isEmpty(freeNumber)) {
            DidNumberRadioButton freeNumberButton = new DidNumberRadioButton(this, hostContext);
            styleNumberButton(freeNumberButton);
            freeNumberButton.setNumberText(freeNumber);
            numberRadioGroup.addView(freeNumberButton);
            numberButtons.add(freeNumberButton);

        }

        if (userProfile != null) {
            if (!StringUtils.isEmpty(userProfile.getUsername())) {
                DidNumberRadioButton vippieIdNumber = new DidNumberRadioButton(this, hostContext);
                styleNumberButton(vippieIdNumber);
                vippieIdNumber.setNumberText(userProfile.getUsername());
                numberRadioGroup.addView(vippieIdNumber);
                numberButtons.add(vippieIdNumber);

            }
        }
        for (int idx = 0;idx < didNumbers.size();idx++){
            DidNumberRadioButton didNumberButton = new DidNumberRadioButton(this, hostContext);
            styleNumberButton(didNumberButton);
            numberRadioGroup.addView(didNumberButton);
            didNumberButton.setNumberText(((DidNumber) didNumbers.get(idx)).number, true);
            numberButtons.add(didNumberButton);
        }
        selectNumberOrFallback(config.getOutboundProxy(), config.getUserAgent());
    }

    private void styleNumberButton(RadioButton freeNumberButton) {
        freeNumberButton.setTextColor(getResources().getColor(R.color.text_noneditable));
        MainTextView.setCustomFont(freeNumberButton);
    }

    private void selectNumberOrFallback(String outBoundNumber, String freeNumber) {
        // Falls back to the free number only when no button matches the outbound proxy.
        boolean selected = selectMatchingNumber(outBoundNumber, false);
        if (!selected)
            selectNumber(freeNumber);
    }

    protected void selectNumber(String freeNumber) {
        boolean freeNumberSelected = false;
        // Every button is checked for a match, so if two match, the later one ends up in
        // selectedIndex. No match leads to the first button.
        for (int i = 0;i < numberButtons.size();i++){
            if (numberButtons.get(i) != null) {
            String currentText = ((DidNumberRadioButton) numberButtons.get(i)).getText().toString().trim();
                if (currentText.equals(freeNumber)) {
                selectedIndex = i;
                ((DidNumberRadioButton) numberButtons.get(i)).setChecked(true);
                    freeNumberSelected = true;
                }
            }
        }          
        if (!freeNumberSelected) {
            selectDefaultNumber();
        }
    }

    protected void selectDefaultNumber() {
        // With no buttons, nothing is checked and selectedIndex keeps its old value.
        if (numberButtons.isEmpty())
            return;
        ((DidNumberRadioButton) numberButtons.get(0)).setChecked(true);
        selectedIndex = 0;
    }
    
        /**
         * The second argument is returned unchanged when no button matches. Like selectNumber, a
         * later match overrides an earlier one.
         */
        protected boolean selectMatchingNumber(String currentProxy, boolean numberSelected) {
            for (int i = 0;i < numberButtons.size();i++){
                if (numberButtons.get(i) != null) {
                    String currentText = ((DidNumberRadioButton) numberButtons.get(i)).getText().toString().trim();
                    if (currentText.equals(currentProxy)) {
                        selectedIndex = i;
                        ((DidNumberRadioButton) numberButtons.get(i)).setChecked(true);
                        numberSelected = true;
                    }
                }
            }
            return numberSelected;
        }

    @Override
    public void finish() {
        // A result is set on both paths before finishing. With a profile, the share toggle is
        // copied in and the profile is returned as RESULT_OK under extraUserProfile. Without one,
        // RESULT_CANCELED is returned, which MyProfileActivity ignores.
        if (userProfile != null) {
            Intent data = new Intent();
    
            saveShareSetting();
            
            data.putExtra("extraUserProfile", userProfile);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED, null);
        }
        super.finish();
    }

    private void saveShareSetting() {
        userProfile.setShareNumber(isShareNumberChecked());
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        /* Store a newly chosen number and re-register */
        RadioButton button = (RadioButton) numberRadioGroup.findViewById(numberRadioGroup.getCheckedRadioButtonId());
        
        // Nothing is stored before populateNumbers has run or while no button is checked.
        if(numberButtons != null && button != null){
            // Compares by identity with the button the code last selected. The same button means
            // the user kept the current number, so no re-registration takes place.
            if (!(numberButtons.get(selectedIndex) == button)) {
                String selected = button.getText().toString().trim();
                SettingsStore store = VippieApplication.getSettings().getAccountSettings();
                // The setting is saved before reloadSettings, so the unregister and register that
                // follow use the new number.
                store.getSetting("settings_key_display_name").setStringValue(selected);
                store.save();
                Logger.debug("SettingsActivity onPause() reregistering");
                VippieApplication.reloadSettings();
                Logger.debug("Register triggered by settings activity close");
                VippieApplication.unregisterAll();
                VippieApplication.registerAndConnect();
            }
        }
    }
    
    private void createDidManager() {
        didManager = new DidOfferProvider(hostContext, new DidNumberCallback(this));
    }

    final void showLoadingDialog() {
        // Posts a new progress dialog only when none is showing. The handler belongs to the thread
        // that created the activity, so the work runs there.
        if (progressDialog == null || !progressDialog.isShowing()) {
            mainHandler.post(new ShowDidProgressRunnable(this));
        }
    }

    
    final void hideLoadingDialog() {
        // Dismissal is always posted, even if no dialog is showing.
        mainHandler.post(new DismissDidProgressRunnable(this));
    }
    
}
