package com.dalromex.dbtel.dialer.widget.buttons;

import android.content.Context;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalromex.dbtel.VippieApplication;

/**
 * Button capable of cycling between multiple characters.
 * 
 */
public class CharacterCyclingButton extends DialpadTextButton
{
    /**
     * Shared by all buttons and loaded lazily on first use.
     */
    private static Typeface font;
    private Handler handler = new CharacterCyclingHandler(this);
    private Context context;

    /**
     * At least one entry is needed; release reads index 0 without checking.
     */
    String[] characters;
    int index;
    private SoundPool soundPool;

    public CharacterCyclingButton(Context context)
    {
        super(context);
        this.context = context;
    }

    public CharacterCyclingButton(Context context, AttributeSet attr)
    {
        super(context, attr);
        this.context = context;
    }

    public CharacterCyclingButton(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        this.context = context;
    }

    /**
     * Schedules next letter for this button.
     */
    final void scheduleNextCharacter()
    {
        // Every 600 ms of holding after release swaps the last typed character for the next one.
        handler.sendEmptyMessageDelayed(1, 600L);
    }

    /**
     * Sets list of pressable characters.
     * 
     * @param characters Characters to set
     */
    public void setCharacters(String[] characters)
    {
        this.characters = characters;
    }

    /**
     * Types the first character and, if there are more, schedules the next one.
     */
    @Override
    public void release()
    {
        super.release();
        // Each release starts over from the first character.
        index = 0;
        appendText(characters[index]);
        if (characters.length > 1) {
            scheduleNextCharacter();
        }
    }
    

    /**
     * Stops scheduling of the next character.
     */
    @Override
    public void reset()
    {
        super.reset();
        // Removing pending message 1 stops cycling, so no later replacement hits other text.
        handler.removeMessages(1);
    };

    /**
     * Stops scheduling of the next character.
     */
    @Override
    public void press()
    {
        super.press();
        handler.removeMessages(1);
    }

    @Override
    public boolean longPressAllowed()
    {
        return super.longPressAllowed();
    }
    
    @Override
    public SoundPool getSoundPool()
    {
        return this.soundPool;
    }
    
    public void setSoundPool(SoundPool pool)
    {
        this.soundPool = pool;
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The pool reference is dropped on detach; getSoundPool then returns null.
        this.soundPool = null;
    }

    /**
     * Sets the "Vippie dialpad" font to some TextView..
     * 
     * @param view View to set the font to
     */
    public static void setVippieLikeFont(TextView view)
    {
        // The font is created once; later calls reuse it on any view.
        if (font == null) {
            font = Typeface.createFromAsset(VippieApplication.getAssetManager(), "fonts/GOTHICB.TTF");
        }
        view.setTypeface(font);
    }
}
