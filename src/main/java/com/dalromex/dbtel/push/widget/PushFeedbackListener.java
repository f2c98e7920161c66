/*
 * Callbacks the feedback panel's click handlers invoke for the market option and the feedback
 * option.
 */
package com.dalromex.dbtel.push.widget;

public interface PushFeedbackListener {

	void openMarket();
	void openFeedback();
}
