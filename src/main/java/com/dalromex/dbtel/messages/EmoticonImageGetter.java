/*
 * Supplies emoticon drawables for Html.ImageGetter. The image source string given to getDrawable
 * is treated as an emoticon text, resolved through EmoticonMap, and sized to icon dimensions that
 * are read once from resources.
 */
package com.dalromex.dbtel.messages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.dalromex.dbtel.R;
import com.jalvatra.util.Logger;

public class EmoticonImageGetter implements Html.ImageGetter {

	private Context context;
	private int iconWidth;
	private int iconHeight;

	public EmoticonImageGetter(Context c) {
		context = c;
		iconWidth = context.getResources().getDimensionPixelSize(
				R.dimen.emot_icons_message_icon_width);
		iconHeight = context.getResources().getDimensionPixelSize(
				R.dimen.emot_icons_message_icon_height);
	}

	/**
	 * Takes dimension resource ids, not pixel sizes, and converts both to pixels here.
	 */
	public EmoticonImageGetter(Context c, int emotIconsWidth,
			int emotIconsHeight) {
		context = c;
		iconWidth = context.getResources().getDimensionPixelSize(
				emotIconsWidth);
		iconHeight = context.getResources().getDimensionPixelSize(
				emotIconsHeight);
	}

	@Override
	public Drawable getDrawable(String s) {
		Drawable drawable = null;
		try {
			int resId = EmoticonMap.getIconResource(s);
			drawable = context.getResources().getDrawable(resId);
			// Bounds must be set for the drawable to take up space when drawn; every icon gets the
			// same width and height.
			drawable.setBounds(0, 0, iconWidth, iconHeight);
		} catch (Exception e) {
			Logger.error("EmotIconsImageGetter error: " + e);
		}
		return drawable;
	}

}
