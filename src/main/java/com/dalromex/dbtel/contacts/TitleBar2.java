/*
 * Wraps a title text view and an optional icon view, both found by id inside the given view.
 */
package com.dalromex.dbtel.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.R;

public class TitleBar2 {
	
	private ImageView icon;
	
	protected TextView title;
		
	public TitleBar2(View view) {
		icon = (ImageView) view.findViewById(R.id.activity_title_icon);
		title = (TextView) view.findViewById(R.id.activity_title);
		// The icon starts hidden and takes no layout space; setIcon shows it and
		// setIconVisible(false) hides it again.
		setIconVisible(false);
	}
	
	public void setIcon(int resIcon) {
		icon.setImageResource(resIcon);
		setIconVisible(true);
	}
	
	public void setTitle(String value) {
		title.setText(value);
	}
	
	public void setTitleRes(int id) {
		title.setText(id);
	}
	
	public void setIconVisible(boolean value) {
		icon.setVisibility(value ? View.VISIBLE : View.GONE);
	}
}
