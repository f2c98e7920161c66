package com.dalromex.dbtel.dialer.widget;

import com.dalromex.dbtel.features.checkrate.RateInfo;

/**
 * Interface used by dialpad to notify its listener about events.
 * 
 */
public interface DialpadCallback
{

    void onClear();

    /**
     * Called when dialpad digit is selected.
     * 
     * @param digit Digit that has been selected
     */
    void onDigit(int digit);

    /**
     * Receives the rate result for the number chosen for calling.
     */
    void onCallSelected(RateInfo call);
    
    void onCharacterPressed(String number, int length);
    
    void onBackspace();

}
