/*
 * Switches the registration form between two layouts by toggling the visibility of its rows and
 * buttons. Mode 1 shows the country and email rows, the next button, the or-text, the use-number
 * button and the email hint. Mode 2 instead shows the login, password and confirmation rows, the
 * main and back buttons and the terms. Calls have no effect until enable is called, and again
 * after disable.
 */
package com.dalromex.dbtel.registration.adapter;

class ViewStateController
{
    final IdRegisterFragment owner;
    private boolean enabled;
    private int mode;

    ViewStateController(IdRegisterFragment owner)
    {
        this.owner = owner;
        enabled = false;
        mode = 1;
    }

    public void enable()
    {
        enabled = true;
    }

    public void disable()
    {
        enabled = false;
    }

    public void setMode(int mode)
    {
        // While the controller is disabled, even the stored mode is left unchanged, so a later
        // enable does not replay the last request.
        if(enabled)
        {
            this.mode = mode;
            // Any mode other than 1 or 2 is stored but changes no view.
            switch(mode)
            {
                case AUTO_MANUAL_SWITCH_STATE:
                    owner.countryRow.setVisibility(0);
                    owner.loginRow.setVisibility(8);
                    owner.passwordRow.setVisibility(8);
                    owner.passwordConfirmRow.setVisibility(8);
                    owner.emailRow.setVisibility(0);
                    owner.vippieButton.setVisibility(8);
                    owner.vippieNextButton.setVisibility(0);
                    owner.backButton.setVisibility(8);
                    owner.orText.setVisibility(0);
                    owner.useNumberButton.setVisibility(0);
                    owner.termsLayout.setVisibility(8);
                    owner.emailHintText.setVisibility(0);
                    break;

                case MANUAL_ENTRY_STATE:
                    owner.countryRow.setVisibility(8);
                    owner.loginRow.setVisibility(0);
                    owner.passwordRow.setVisibility(0);
                    owner.passwordConfirmRow.setVisibility(0);
                    owner.emailRow.setVisibility(8);
                    owner.vippieButton.setVisibility(0);
                    owner.vippieNextButton.setVisibility(8);
                    owner.backButton.setVisibility(0);
                    owner.orText.setVisibility(8);
                    owner.useNumberButton.setVisibility(8);
                    owner.termsLayout.setVisibility(0);
                    owner.emailHintText.setVisibility(8);
                    break;
            }
        }
    }

    private static final int AUTO_MANUAL_SWITCH_STATE = 1;
    private static final int MANUAL_ENTRY_STATE = 2;
}
