/*
 * Shows one page's slice of the shared emoticon array as fixed-size ImageView cells in a GridView,
 * each cell sized to the icon plus padding on both sides.
 */
package com.dalromex.dbtel.messages.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalromex.dbtel.messages.Emoticon;

class EmotGridAdapter extends BaseAdapter {

    private Emoticon[] emoticons;
    /**
     * Index in emoticons of this page's first cell; position 0 maps here.
     */
    private int offset;
    private int count;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    private int padding;
    private int cellWidth;
    private int cellHeight;

    public EmotGridAdapter(Context context, Emoticon[] emoticons, int offset, int count, int itemWidth, int itemHeigth,
            int padding) {
        this.emoticons = emoticons;
        this.offset = offset;
        this.count = count;
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeigth;
        this.padding = padding;
        // Padding counts on both sides, so a 40 px icon with 4 px padding gives a 48 px cell.
        this.cellWidth = itemWidth + padding * 2;
        this.cellHeight = itemHeigth + padding * 2;
    }

    @Override
    public int getCount() {
        // Clamps to the emoticons left after offset, so the last page can be short: 35 emoticons,
        // offset 20 and count 20 give min(20, 15) = 15 cells.
        return Math.min(count, emoticons.length - offset);
    }

    @Override
    public Object getItem(int position) {
        return emoticons[offset + position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = null;

        // Recycled views come from this method, so they are ImageViews; size, image and padding
        // are set again either way.
        if (convertView != null) {
            view = (ImageView) convertView;
        } else {
            view = new ImageView(context);
        }

        Emoticon emot = (Emoticon) getItem(position);

        view.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
        view.setImageResource(emot.getIconRes());
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(padding, padding, padding, padding);
        
        return view;
    }

}
