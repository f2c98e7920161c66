/*
 * Shows or hides the password rows of a LoginFragment according to an int state. Calls to setState
 * do nothing until activate() has run. Once active, each call first applies the indicator flag to
 * the country code view. It then sets the visibility of the password row, the hint row and the
 * lost-password container. setIndicatorVisible only records the flag, which takes effect on the
 * next active setState call.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

class ViewStateController2
{
    final LoginFragment host;

    private int state;
    private boolean indicatorVisible;
    private boolean active;

    ViewStateController2(LoginFragment loginFragment)
    {
        host = loginFragment;
        active = false;
        state = 1;
        indicatorVisible = false;
    }

    public void activate() {
        active = true;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state) {
        if (active) {
            this.state = state;
            updateIndicator();
            // States 2 and 3 give the same layout. Any other value is still stored and still
            // updates the indicator, but it leaves the three rows as they were.
            switch (state) {
                case 1:
                    host.passwordRow.setVisibility(View.GONE);
                    host.passwordHintRow.setVisibility(View.GONE);
                    host.passwordLostContainer.setVisibility(View.GONE);
                    break;
                case 2:
                    host.passwordRow.setVisibility(View.VISIBLE);
                    host.passwordHintRow.setVisibility(View.GONE);
                    host.passwordLostContainer.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    host.passwordRow.setVisibility(View.VISIBLE);
                    host.passwordHintRow.setVisibility(View.GONE);
                    host.passwordLostContainer.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void updateIndicator()
    {
        if(indicatorVisible)
            host.countryCodeView.setVisibility(View.VISIBLE);
        else
            host.countryCodeView.setVisibility(View.GONE);
    }

    public void setIndicatorVisible(boolean indicatorVisible)
    {
        this.indicatorVisible = indicatorVisible;
    }
}
