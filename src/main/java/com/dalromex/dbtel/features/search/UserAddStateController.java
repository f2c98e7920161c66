/*
 * Switches the add screen between layouts by integer state, toggling the search list, found panel,
 * invite, rates, user info, add and action sections and the message text. The state starts at 1,
 * and init applies it once. setState changes views directly, while postState defers the change
 * through the activity's uiHandler. Every case dereferences the activity's view fields, so
 * bindViews must have run first.
 */
package com.dalromex.dbtel.features.search;

import android.view.View;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

class UserAddStateController {
    final UserAddActivity activity;
    /**
     * Last value passed to setState, including codes outside 2–6; onBackPressed reads it.
     */
    private int state;

    UserAddStateController(UserAddActivity activity) {
        this.activity = activity;
        this.state = 1;
    }

    /**
     * Stores the state before touching views, so getState reports it even for codes that fall to
     * the default layout. Cases 2–6 each set all nine section and message values. The default
     * leaves ratesSection, foundUserInfoSection and addSection as the previous state left them.
     */
    public void setState(int newState) {
        this.state = newState;
        switch (newState) {
            // Any code other than 2–6, including the starting 1, gives the search-list layout with
            // an empty message and no action sections.
            default:
                this.activity.foundSection.setVisibility(View.GONE);
                this.activity.inviteSection.setVisibility(View.GONE);
                this.activity.listSection.setVisibility(View.VISIBLE);
                this.activity.searchMessage.setText("");
                this.activity.freeActionsLayout.setVisibility(View.GONE);
                this.activity.paidActionsLayout.setVisibility(View.GONE);
                break;
            // Found panel with user info, free actions and the add section; the list and invite
            // are hidden.
            case 2:
                this.activity.foundSection.setVisibility(View.VISIBLE);
                this.activity.inviteSection.setVisibility(View.GONE);
                this.activity.listSection.setVisibility(View.GONE);
                this.activity.ratesSection.setVisibility(View.GONE);
                this.activity.searchMessage.setText(this.activity.getString(R.string.add_found_free));
                this.activity.foundUserInfoSection.setVisibility(View.VISIBLE);
                this.activity.freeActionsLayout.setVisibility(View.VISIBLE);
                this.activity.paidActionsLayout.setVisibility(View.GONE);
                this.activity.addSection.setVisibility(View.VISIBLE);
                break;
            // Found panel with only the invite and the email invite message; no user info, actions
            // or add section.
            case 3:
                this.activity.foundSection.setVisibility(View.VISIBLE);
                this.activity.inviteSection.setVisibility(View.VISIBLE);
                this.activity.listSection.setVisibility(View.GONE);
                this.activity.ratesSection.setVisibility(View.GONE);
                this.activity.searchMessage.setText(String.format(this.activity.getString(R.string.add_not_found_invite_email),
                        new Object[]{this.activity.getString(R.string.app_name)}));
                this.activity.foundUserInfoSection.setVisibility(View.GONE);
                this.activity.freeActionsLayout.setVisibility(View.GONE);
                this.activity.paidActionsLayout.setVisibility(View.GONE);
                this.activity.addSection.setVisibility(View.GONE);
                break;
            // Found panel and list both visible with the add_no_match message; onBackPressed posts
            // this state from state 2.
            case 4:
                Logger.debug("setting layout for not found vippie id");
                this.activity.foundSection.setVisibility(View.VISIBLE);
                this.activity.inviteSection.setVisibility(View.GONE);
                this.activity.listSection.setVisibility(View.VISIBLE);
                this.activity.ratesSection.setVisibility(View.GONE);
                this.activity.searchMessage.setText(this.activity.getString(R.string.add_no_match));
                this.activity.foundUserInfoSection.setVisibility(View.GONE);
                this.activity.freeActionsLayout.setVisibility(View.GONE);
                this.activity.paidActionsLayout.setVisibility(View.GONE);
                this.activity.addSection.setVisibility(View.GONE);
                break;
            // Invite, rates, paid actions and the add section with the number invite message. This
            // is the only case that shows ratesSection or paidActionsLayout.
            case 5:
                this.activity.foundSection.setVisibility(View.VISIBLE);
                this.activity.inviteSection.setVisibility(View.VISIBLE);
                this.activity.ratesSection.setVisibility(View.VISIBLE);
                this.activity.foundUserInfoSection.setVisibility(View.GONE);
                this.activity.listSection.setVisibility(View.GONE);
                this.activity.searchMessage.setText(String.format(this.activity.getString(R.string.add_not_found_invite_number),
                        new Object[]{this.activity.getString(R.string.app_name)}));
                this.activity.freeActionsLayout.setVisibility(View.GONE);
                this.activity.paidActionsLayout.setVisibility(View.VISIBLE);
                this.activity.addSection.setVisibility(View.VISIBLE);
                break;
            // Same visibility as state 4, differing only in the add_no_match_at_all message.
            case 6:
                Logger.debug("setting layout for not found vippie id");
                this.activity.foundSection.setVisibility(View.VISIBLE);
                this.activity.inviteSection.setVisibility(View.GONE);
                this.activity.listSection.setVisibility(View.VISIBLE);
                this.activity.ratesSection.setVisibility(View.GONE);
                this.activity.searchMessage.setText(this.activity.getString(R.string.add_no_match_at_all));
                this.activity.foundUserInfoSection.setVisibility(View.GONE);
                this.activity.freeActionsLayout.setVisibility(View.GONE);
                this.activity.paidActionsLayout.setVisibility(View.GONE);
                this.activity.addSection.setVisibility(View.GONE);
                break;
        }
    }

    public int getState() {
        return this.state;
    }

    /**
     * Applies the starting layout only while the state is still 1. After another state has been
     * set, init only logs and changes nothing.
     */
    public void init() {
        if (this.state == 1) {
            setState(this.state);
        } else {
            Logger.error("UserAddActivity UserAddStateHandler: already inited, state " + this.state);
        }
    }

    /**
     * Deferred variant: the state and views change only when uiHandler runs the posted
     * StateUpdateTask, so getState still returns the old value right after this call.
     */
    public void postState(int newState) {
        this.activity.uiHandler.post(new StateUpdateTask(this, newState));
    }
}
