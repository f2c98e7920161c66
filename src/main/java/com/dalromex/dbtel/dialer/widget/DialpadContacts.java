/*
 * A Dialpad on the dialer_dialpad layout whose public init hides the hide button and turns off
 * rate lookups.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalromex.dbtel.R;

public class DialpadContacts extends Dialpad {
	
	public DialpadContacts(Context context) {
		super(context);
	}		
	public DialpadContacts(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	


	
	/**
	 * Not run by the constructors, since the private Dialpad init is a separate method; callers
	 * must invoke it for these changes to apply.
	 */
	public void init(){
		//hide button
		hideDialpadButton.setVisibility(View.GONE);
		
		checkRateEnabled = false;
		
	}	

	@Override
	protected int getLayoutId() {
		return R.layout.dialer_dialpad;
	}


}
