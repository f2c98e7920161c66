/*
 * Drives character cycling. Each delayed message 1 replaces the last typed character with the
 * button's next one, vibrates, and schedules the next step, until the button removes pending
 * messages.
 */
package com.dalromex.dbtel.dialer.widget.buttons;

import android.os.Handler;
import android.os.Message;

class CharacterCyclingHandler extends Handler {
    
    final CharacterCyclingButton owner;

    CharacterCyclingHandler(CharacterCyclingButton owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message)
    {
        if (message.what == 1)
        {
                owner.deleteLastChar();
                
                // Wraps around: with three characters, index 2 returns to 0.
                if (++owner.index >= owner.characters.length)
                {
                    owner.index = 0;
                }
                
                owner.appendText(owner.characters[owner.index]);
                owner.vibrate();
                owner.scheduleNextCharacter();
        }
    }
}
