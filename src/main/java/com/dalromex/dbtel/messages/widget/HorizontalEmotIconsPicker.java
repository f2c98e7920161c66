/*
 * A ViewPager picker that sizes itself to its emoticons. Each measure pass derives the column
 * count from the available width, halves the needed rows, forces an exact height for them, and
 * then reconfigures the pager adapter with the same grid shape. The listener is forwarded to the
 * adapter and cleared when the view leaves the window.
 */
package com.dalromex.dbtel.messages.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

/**
 * Horizontal-scrolling smiley picker.
 */
public class HorizontalEmotIconsPicker extends ViewPager {

    private EmotIconsPagerAdapter adapter;
    
    public HorizontalEmotIconsPicker(Context context) {
        super(context);
        
        setupAdapter(context);
    }

    public HorizontalEmotIconsPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setupAdapter(context);
    }

    private void setupAdapter(Context context) {
        adapter = new EmotIconsPagerAdapter(context);
        setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        

        int itemWidth = getResources().getDimensionPixelSize(R.dimen.emot_icons_picker_icon_width);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.emot_icons_picker_icon_height);

        int itemPadding = getResources().getDimensionPixelSize(R.dimen.emot_icons_picker_icon_padding);
        int maxHeight = getResources().getDimensionPixelSize(R.dimen.emot_icons_picker_max_height);

        // A cell is the icon plus padding on both sides, with at least one column even when the
        // width is 0; width 480 with 40 px icons and 4 px padding gives 480 / 48 = 10 columns.
        int columnCount = Math.max(1, widthSize / (itemPadding * 2 + itemWidth));
        int rowCount = computeRowCount(columnCount);
        
        // Rows of cells plus four paddings of margin: 2 rows of 48 px with 4 px padding give 96 +
        // 16 = 112.
        int height = (itemPadding * 2 + itemHeight ) * rowCount + itemPadding * 2 * 2;
        
        Logger.log(String.format("EMOTS maxH:%d H:%d rows : %d iconSize:%d iconPadding:%d", maxHeight, height, rowCount, itemHeight, itemPadding));

        
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        
        // Runs on every measure pass, and each run notifies the pager of a data change.
        adapter.configure(rowCount, columnCount, itemWidth, itemHeight, itemPadding);

    }

    protected int computeRowCount(int columnCount) {
        int rowCount = (int) Math.ceil((double) adapter.emoticons.length / columnCount);
        // 35 emoticons in 10 columns need 4 rows, halved to 2, so every emoticon fits within at
        // most two pages.
        rowCount = (int) Math.ceil((double) rowCount / 2); //cut the rows number in half

        return rowCount;
    }

    public void setEmotIconPickedListener(OnEmotIconPickedListener listener) {
        adapter.setListener(listener);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        adapter.setListener(null);
        super.onDetachedFromWindow();
    }

}
