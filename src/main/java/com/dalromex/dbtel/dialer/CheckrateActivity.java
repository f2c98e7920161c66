/*
 * Looks up the call rate for a number prefix and shows the destination, rate and duration returned
 * by the rate service. When launched with an EXTRA_PREFIX extra, as DialerActivity.returnNumber
 * does for a typed number, the input field and check button are hidden and the lookup runs at
 * once. The request is sent in lookupRate; results arrive asynchronously through the listener
 * registered in onCreate and removed in onDestroy, and reach the views through the handler.
 */
package com.dalromex.dbtel.dialer;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.features.checkrate.RateChecker;
import com.dalromex.dbtel.features.checkrate.RateListener;
import com.dalromex.dbtel.settings.AppSettings;
import com.dalromex.dbtel.widget.Button;
import com.jalvatra.util.Logger;

/**
 *         The checkrate activity
 */
public class CheckrateActivity extends BaseActivity
{
  private TextView titleView;
  
  EditText prefixEdit;
  TextView destinationView;
  TextView rateView;
  TextView durationView;
  private Button checkButton;
  private Button cancelButton;

  /**
   * Prefix to look up; set from the intent extra in onCreate and package-visible so other classes
   * in this package can reach it.
   */
  String prefix;
  
  /**
   * Null when the feature is unavailable, in which case onCreate finishes before any view is set
   * up.
   */
  private RateChecker checkrateManager;

  private RateListener listener = new CheckrateListener(this);

  Handler handler = new CheckrateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		
		checkrateManager = VippieApplication.getFeatures().getCalls();
		
		if (checkrateManager == null)
		{
			finish();
		}
		else
		{
			setContentView(R.layout.checkrate);
		    prefix = getIntent().getStringExtra("EXTRA_PREFIX");
		    titleView = (TextView) findViewById(R.id.checkrate_title);
		    titleView.setText(R.string.checkrate_title);
		
		    prefixEdit = (EditText) findViewById(R.id.checkrate_prefix);
		    destinationView = (TextView) findViewById(R.id.checkrate_info_destination_value);
		    rateView = (TextView) findViewById(R.id.checkrate_info_rate_value);
		    durationView = (TextView) findViewById(R.id.checkrate_info_duration_value);
		    checkButton = (Button) findViewById(R.id.checkrate_btn_checkrate);
		    cancelButton = (Button) findViewById(R.id.checkrate_btn_cancel);
		
		    checkButton.setOnClickListener(new CheckrateLookupClickListener(this));
		    cancelButton.setOnClickListener(new CheckrateCloseClickListener(this));
		
		    // The listener is registered before the automatic lookup so a reply to that first
		    // request cannot be missed.
		    checkrateManager.addListener(listener);
		
		    if (prefix != null)
		    {
		      prefixEdit.setVisibility(View.GONE);
		      checkButton.setVisibility(View.GONE);
		
		      lookupRate();
		    }
		}
	}

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (checkrateManager != null)
    {
      checkrateManager.removeListener(listener);
      checkrateManager = null;
    }
  }



  protected final void lookupRate()
  {
    // A null or empty prefix sends no request and leaves the previous results on screen.
    if (prefix == null || prefix.length() == 0)
      return;
    
    // Earlier results are cleared before each request so stale values are not shown next to a new
    // prefix.
    destinationView.setText(null);
    rateView.setText(null);
    durationView.setText(null);
    
    try
    {
    	final AppSettings settings = VippieApplication.getSettings();
      // The request passes getContact() and getHost() from the settings along with the prefix; any
      // exception while sending it is only logged, and the cleared fields stay blank.
      checkrateManager.checkRate(settings.getContact(),
          settings.getHost(), prefix); 
    }
    catch (Exception ex) 
    {
      Logger.logException(ex);
    }
    
  }
}
