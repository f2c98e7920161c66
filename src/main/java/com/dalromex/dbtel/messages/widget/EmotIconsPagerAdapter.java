/*
 * Splits the emoticon set into pages of rowCount × columnCount icons for a ViewPager, building a
 * GridView backed by an EmotGridAdapter slice for each page. The constructor loads and
 * de-duplicates the emoticons, but the page count stays 0 until configure supplies the grid shape,
 * so no page appears before the first configure call. Taps in every page go through
 * EmotClickListener, which reads the shared listener field.
 */
package com.dalromex.dbtel.messages.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalromex.dbtel.messages.Emoticon;
import com.dalromex.dbtel.messages.EmoticonMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class EmotIconsPagerAdapter extends PagerAdapter {

    private int itemsPerPage;
    private int columnCount;
    private Context context;
    /**
     * Package-visible so the hosting picker can size its rows from the array length.
     */
    Emoticon[] emoticons;
    private int pageCount;
    private int iconWidth;
    private int iconHeight;
    private int iconPadding;
    /**
     * Read by EmotClickListener on each tap, so changing it also affects pages already built.
     */
    OnEmotIconPickedListener listener;

    public EmotIconsPagerAdapter(Context context) {
        this.context = context;
        Emoticon[] es = EmoticonMap.getEmoticons();
        emoticons = uniqueEmoticons(es);
    }

    /**
     * Keeps the first emoticon for each icon resource and drops later ones that share it,
     * preserving the original order.
     */
    private Emoticon[] uniqueEmoticons(Emoticon[] emoticons) {
        Set<Integer> keys = new HashSet<Integer>();
        List<Emoticon> list = new ArrayList<Emoticon>();
        for (Emoticon emot: emoticons) {
            Integer iconRes = emot.getIconRes();
            if(!keys.contains(iconRes)) {
                keys.add(iconRes);
                list.add(emot);
            }
        }

        Emoticon[] result = new Emoticon[list.size()];
        list.toArray(result);
        
        return result;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the GridView itself as the page key, so a page matches only its
        // own view.
        return arg0.equals(arg1);
    }
    

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        GridView view = new GridView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setHorizontalSpacing(0);
        view.setVerticalSpacing(0);
        view.setNumColumns(columnCount);
        view.setGravity(Gravity.CENTER);
        view.setOnItemClickListener(new EmotClickListener(this));
        view.setPadding(0, 0, 0, 0);

        // With 20 items per page, page 2 starts at index 40; the grid adapter clamps the count on
        // the last page.
        int offset = position * itemsPerPage;
        EmotGridAdapter adapter = new EmotGridAdapter(context, emoticons, offset, itemsPerPage,
                iconWidth, iconHeight, iconPadding);
        view.setAdapter(adapter);

        ((ViewPager) container).addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((GridView) object);
    }

    /**
     * Called from the picker's onMeasure; rowCount and columnCount must both be positive, since
     * computePageCount divides by their product.
     */
    public void configure(int rowCount, int columnCount, int itemWidth, int itemHeight, int itemPadding) {
        this.itemsPerPage = rowCount * columnCount;
        this.columnCount = columnCount;
        this.iconWidth = itemWidth;
        this.iconHeight = itemHeight;
        this.iconPadding = itemPadding;
        computePageCount();
        notifyDataSetChanged();
    }

    private void computePageCount() {
        // Number of pages needed for all emoticons, counting a partial last page
        pageCount = emoticons.length / itemsPerPage;
        // 35 emoticons at 20 per page give 35 / 20 = 1 full page plus 1 for the remaining 15.
        if (emoticons.length % itemsPerPage > 0) {
            pageCount++;
        }
    }

    public void setListener(OnEmotIconPickedListener listener) {
        this.listener = listener;        
    }

}
