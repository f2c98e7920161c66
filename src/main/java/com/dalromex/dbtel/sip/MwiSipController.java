package com.dalromex.dbtel.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.sip.BaseMwiManager;
import com.jalvatra.sip.SipEngine2;

public class MwiSipController extends BaseMwiManager {

	Context context;
	private BroadcastReceiver mwiReceiver = new MwiReceiver(this);

	protected MwiSipController(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onSipStart( SipEngine2 sipEngine ) {
		super.onSipStart(sipEngine);
		register();
	}

	@Override
	public void register() {
		if( VippieApplication.getSettings().isMwiEnabled() ) {
			context.registerReceiver(mwiReceiver, new IntentFilter("com.dalromex.dbtel.MWI"));
		}
	}

	@Override
	protected void onSipStop() {
		super.onSipStop();
		unregisterMwi();
	}
	
	@Override
	public void unregisterMwi() {
		try {
			context.unregisterReceiver(mwiReceiver);			
		} catch (Exception e) {
			
		}
	}

}
