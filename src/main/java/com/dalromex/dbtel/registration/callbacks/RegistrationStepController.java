/*
 * Switches the number registration screen of a NumberRegistrationFragment between numbered steps
 * by showing, hiding and enabling its widgets. setStep is ignored unless activate() has run with
 * no deactivate() after it. When active, it applies the layout for the step and then asks the
 * fragment to updateProgress. Progress visibility is only stored here and read back through
 * getVisibility, so the fragment applies it. Steps 2, 8 and 9 cancel the fragment's countdown, and
 * step 7 starts it.
 */
package com.dalromex.dbtel.registration.callbacks;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dalromex.dbtel.R;

class RegistrationStepController {
    final NumberRegistrationFragment fragment;
    private int step;
    private boolean active;
    /**
     * Starts as GONE and is rewritten by each handled step.
     */
    private int progressVisibility = View.GONE;

    RegistrationStepController(NumberRegistrationFragment numberRegistrationFragment)
    {
        fragment = numberRegistrationFragment;
        active = false;
        step = 1;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public void setStep(int step) {
        if (!active)
            return;

        this.step = step;

        switch (step) {
            // Number entry: the fields are editable, the register button and create info are
            // shown, and the code section, countdown and progress are hidden.
            case 1:
                setButtonsEnabled(true);
                fragment.registerButton.setVisibility(View.VISIBLE);
                fragment.codeSection.setVisibility(View.GONE);
                fragment.sendCodeButton.setVisibility(View.GONE);
                fragment.codeSentText.setVisibility(View.GONE);
                fragment.countdownText.setVisibility(View.GONE);
                fragment.progressController.setVisibility(View.GONE);
                fragment.neverGetText.setVisibility(View.GONE);
                fragment.createInfoText.setVisibility(View.VISIBLE);
                fragment.orText.setVisibility(View.VISIBLE);
                fragment.useEmailButton.setVisibility(View.VISIBLE);
                break;
            // Code sent: the countdown is cancelled first and the number fields are locked. The
            // code section, enabled send button, sent text and progress are shown, and the
            // countdown text stays hidden.
            case 2:
                fragment.cancelCountdown();
                setButtonsEnabled(false);
                fragment.codeSection.setVisibility(View.VISIBLE);
                fragment.sendCodeButton.setVisibility(View.VISIBLE);
                fragment.sendCodeButton.setEnabled(true);
                fragment.codeSentText.setVisibility(View.VISIBLE);
                fragment.countdownText.setVisibility(View.GONE);
                fragment.registerButton.setVisibility(View.GONE);
                fragment.progressController.setVisibility(View.VISIBLE);
                fragment.neverGetText.setVisibility(View.VISIBLE);
                fragment.createInfoText.setVisibility(View.GONE);
                fragment.orText.setVisibility(View.GONE);
                fragment.useEmailButton.setVisibility(View.GONE);
                break;
            // Like step 2 without the sent text and progress, and with the or text and email
            // option shown again. The countdown is not cancelled here, because ActivationCountdown
            // moves to this step only after it has ended or been cancelled.
            case 3:
                setButtonsEnabled(false);
                fragment.codeSection.setVisibility(View.VISIBLE);
                fragment.sendCodeButton.setVisibility(View.VISIBLE);
                fragment.sendCodeButton.setEnabled(true);
                fragment.codeSentText.setVisibility(View.GONE);
                fragment.countdownText.setVisibility(View.GONE);
                fragment.registerButton.setVisibility(View.GONE);
                fragment.progressController.setVisibility(View.GONE);
                fragment.neverGetText.setVisibility(View.VISIBLE);
                fragment.createInfoText.setVisibility(View.GONE);
                fragment.orText.setVisibility(View.VISIBLE);
                fragment.useEmailButton.setVisibility(View.VISIBLE);
                break;
            // Like step 2, but shows the countdown text instead of the sent text and the never-get
            // text. startCountdown runs last, after the widgets are set.
            case 7:
                setButtonsEnabled(false);
                fragment.codeSection.setVisibility(View.VISIBLE);
                fragment.sendCodeButton.setVisibility(View.VISIBLE);
                fragment.sendCodeButton.setEnabled(true);
                fragment.codeSentText.setVisibility(View.GONE);
                fragment.countdownText.setVisibility(View.VISIBLE);
                fragment.registerButton.setVisibility(View.GONE);
                fragment.progressController.setVisibility(View.VISIBLE);
                fragment.neverGetText.setVisibility(View.GONE);
                fragment.createInfoText.setVisibility(View.GONE);
                fragment.orText.setVisibility(View.GONE);
                fragment.useEmailButton.setVisibility(View.GONE);
                fragment.startCountdown();
                break;
            // Back to number entry with the fields unlocked. Unlike step 1, the countdown is
            // cancelled and the create info stays hidden.
            case 8:
                fragment.cancelCountdown();
                setButtonsEnabled(true);
                fragment.registerButton.setVisibility(View.VISIBLE);
                fragment.codeSection.setVisibility(View.GONE);
                fragment.sendCodeButton.setVisibility(View.GONE);
                fragment.codeSentText.setVisibility(View.GONE);
                fragment.countdownText.setVisibility(View.GONE);
                fragment.progressController.setVisibility(View.GONE);
                fragment.neverGetText.setVisibility(View.GONE);
                fragment.createInfoText.setVisibility(View.GONE);
                fragment.orText.setVisibility(View.VISIBLE);
                fragment.useEmailButton.setVisibility(View.VISIBLE);
                break;
            // Like step 2 without the sent text, but with the send button shown and disabled.
            case 9:
                fragment.cancelCountdown();
                setButtonsEnabled(false);
                fragment.codeSection.setVisibility(View.VISIBLE);
                fragment.sendCodeButton.setVisibility(View.VISIBLE);
                fragment.sendCodeButton.setEnabled(false);
                fragment.codeSentText.setVisibility(View.GONE);
                fragment.countdownText.setVisibility(View.GONE);
                fragment.registerButton.setVisibility(View.GONE);
                fragment.progressController.setVisibility(View.VISIBLE);
                fragment.neverGetText.setVisibility(View.VISIBLE);
                fragment.createInfoText.setVisibility(View.GONE);
                fragment.orText.setVisibility(View.GONE);
                fragment.useEmailButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Runs for every step value, including values no case handles, so the fragment reads
        // progressVisibility again each time.
        fragment.updateProgress();
    }

    /**
     * Chooses whether the progress indicator shows; the fragment applies it in updateProgress().
     */
    public void setVisibility(int visibility) {
        progressVisibility = visibility;
    }

    int getVisibility() {
        return progressVisibility;
    }

    /**
     * One flag drives the phone field, the country spinner, both field backgrounds, the mode text
     * and the phone text colour. The back button uses it inverted, shown only when input is
     * locked.
     */
    private void setButtonsEnabled(boolean enabled) {
        fragment.phoneNumberField.setEnabled(enabled);
        setFieldHighlight(fragment.phoneNumberField, enabled);
        setFieldHighlight(fragment.countryCodeText, enabled);

        if (enabled) {
            fragment.countrySpinner.setEnabled(enabled);
            fragment.modeText.setText(Html.fromHtml(fragment.activity.getString(R.string.registration_use_number)));
            fragment.backButton.setVisibility(View.GONE);
            fragment.phoneNumberField.setTextColor(fragment.activity.getResources().getColor(R.color.registration_number));
        } else {
            fragment.countrySpinner.setEnabled(enabled);
            fragment.modeText.setText(Html.fromHtml(fragment.activity.getString(R.string.registration_enter_activation_code)));
            fragment.backButton.setVisibility(View.VISIBLE);
            fragment.phoneNumberField.setTextColor(fragment.activity.getResources().getColor(R.color.registration_number_disabled));
        }
    }

    /**
     * The pink background marks an editable field and the holo light one a locked field.
     */
    private void setFieldHighlight(TextView view, boolean enabled) {
        if (enabled)
            view.setBackgroundResource(R.drawable.textfield_default_pink);
        else
            view.setBackgroundResource(R.drawable.textfield_default_holo_light);
    }
}
