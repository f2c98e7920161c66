/*
 * Radio button that shows a number padded with two spaces and usually prefixed with '+', and gives
 * back the bare value from getText.
 */
package com.dalromex.dbtel.features.profile;

import android.content.Context;
import android.widget.RadioButton;

import com.dalromex.dbtel.sip.SipContactsSync;

class DidNumberRadioButton extends RadioButton
{
    final UserDidNumberActivity activity;

    public DidNumberRadioButton(UserDidNumberActivity userdidnumberactivity, Context context)
    {
        super( context );
        activity = userdidnumberactivity;
    }

    public void setNumberText(String s, boolean flag)
    {
        StringBuilder stringbuilder = (new StringBuilder()).append("  ");
        String s1;
        // The '+' is left off only when isAlphaName accepts the text and flag is false; e.g. for
        // "123" that it rejects, the label becomes "  +123".
        if(isLocalNumber(s) && !flag)
            s1 = s;
        else
            s1 = (new StringBuilder()).append("+").append(s).toString();
        setText(stringbuilder.append(s1).toString());
    }

    public void setNumberText(String s)
    {
        setNumberText(s, false);
    }

    public CharSequence getText()
    {
        // Trimming drops the pad; e.g. "  +123" trims to "+123" and, unless isAlphaName accepts
        // that, comes back as "123".
        String s = super.getText().toString().trim();
        if(!isLocalNumber(s) && s.startsWith("+"))
            s = s.substring(1);
        return s;
    }

    private boolean isLocalNumber(String s)
    {
        return SipContactsSync.isAlphaName(s);
    }
}
