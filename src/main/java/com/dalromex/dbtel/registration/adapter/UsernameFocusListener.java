/*
 * When the registration username field loses focus, checks it with checkUsername, which returns a
 * string resource id. The "correct" id clears the error, and any other id becomes the error
 * message.
 */
package com.dalromex.dbtel.registration.adapter;

import android.view.View;

import com.dalromex.dbtel.R;

class UsernameFocusListener implements View.OnFocusChangeListener
{
    final IdRegisterFragment owner;

    UsernameFocusListener(IdRegisterFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if(!hasFocus)
        {
            Credentials2 credentials = owner.collectInput(false);
            int usernameErrorCode = IdRegisterFragment.checkUsername(credentials.username);
            boolean fieldValid = usernameErrorCode == R.string.set_username_msg_username_correct;
            if(!fieldValid)
            {
                String message = owner.getString(usernameErrorCode);
                // Every error message is used as a format string, with the app name as its only
                // argument.
                message = String.format(message, owner.getString(R.string.app_name));
                owner.loginField.setError(message);
            }
            else
                owner.loginField.setError(null);
        }
    }
}
