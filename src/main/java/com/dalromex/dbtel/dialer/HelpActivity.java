/*
 * Shows the help screen, whose rows open the FAQ and the feedback form and whose icons and text
 * labels open the Facebook and Twitter pages through the click listeners.
 */
package com.dalromex.dbtel.dialer;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;

/**
 * The help screen
 */
public class HelpActivity extends BaseActivity
{

	/**
	 * Holds the application context, set in onCreate, package-visible so the click listeners in
	 * this package can use it.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		LinearLayout helpFaq = (LinearLayout)findViewById(R.id.help_faq_row);
		LinearLayout helpFeedback = (LinearLayout)findViewById(R.id.help_feedback_row);

		ImageButton iconFb = (ImageButton)findViewById(R.id.help_icon_fb);
		ImageButton iconTwitter = (ImageButton)findViewById(R.id.help_icon_twitter);
		
		TextView textFb = (TextView)findViewById(R.id.help_facebook_text);
		TextView textTwitter = (TextView)findViewById(R.id.help_twitter_text);
		// The application context is kept instead of the activity, so the field does not hold on
		// to this screen.
		context = getApplicationContext();

		helpFaq.setOnClickListener(new HelpFaqClickListener(this));
		helpFeedback.setOnClickListener(new HelpFeedbackClickListener(this));

		iconFb.setOnClickListener(new FacebookIconClickListener(this));
		iconTwitter.setOnClickListener(new TwitterIconClickListener(this));
		
		// The text labels get the same listeners as the icons, so either one can be tapped.
		textFb.setOnClickListener(new FacebookIconClickListener(this));
		textTwitter.setOnClickListener(new TwitterIconClickListener(this));
	}
}
