/*
 * Base for dialpad buttons that edit a separately supplied TextView by appending, deleting the
 * last character or clearing. setTextView must be called before any edit method, and again after
 * the button is detached, because detaching drops the reference.
 */
package com.dalromex.dbtel.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalromex.dbtel.widget.Button;

/**
 * Dialpad button style for text based buttons.
 * 
 */
public class DialpadTextButton extends Button
{
    private TextView textView;

    public DialpadTextButton(Context context)
    {
        super(context);
    }

    public DialpadTextButton(Context context, AttributeSet attr)
    {
        super(context, attr);
    }

    public DialpadTextButton(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
    }

    public void setTextView(TextView textView)
    {
        this.textView = textView;
    }

    public TextView getTextView()
    {
        return this.textView;
    }

    public void appendText(String character)
    {
        textView.append(character);
    }

    public void deleteLastChar()
    {
        String text = textView.getText().toString();

        // Empty text returns early, so substring never receives a negative end index.
        if (text.length() == 0)
            return;
        text = text.substring(0, text.length()-1);
        
        // When the last character is removed, the text is set to null instead of an empty string.
        if(text.length() <= 0) {
            textView.setText(null);
        } else {
            textView.setText(text);
        }
    }

    public void clearText()
    {
        textView.setText(null);
    }
    
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        textView = null;
    }
}
