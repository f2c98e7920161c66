/*
 * Builds its children from calling_incoming_operations and handles clicks on the three controls
 * itself. setOperationEnabled only records enabling in a map, and refresh applies that map to the
 * views.
 */
package com.dalromex.dbtel.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.widget.AnsweringArrow;

import java.util.HashMap;

/**
 * Answer and reject controls for an incoming call shown over the lock screen: answer with voice,
 * answer with video, reject. Arrows can point at the video answer. A click reports the chosen
 * control to the listener.
 */
public class IncomingCallOperations extends LinearLayout implements View.OnClickListener {

	/**
	 * The controls that init and refresh walk through; a new control needs its id here to get a
	 * click listener and an enabled state.
	 */
	private static final int[] OPERATION_IDS = new int[] { R.id.call_operation_answer_audio,
			R.id.call_operation_answer_video, R.id.call_operation_reject };

	/**
	 * Ids that are absent from the map count as enabled.
	 */
	private final HashMap<Integer, Boolean> enabledOperations = new HashMap<Integer, Boolean>();
	private ViewClickCallback listener;
	private AnsweringArrow arrows;

	public IncomingCallOperations(Context context) {
		super(context);
		init(context);
	}

	public IncomingCallOperations(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot is true, so the children become this layout's own and the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.calling_incoming_operations, this, true);
		for (int id : OPERATION_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		arrows = (AnsweringArrow) findViewById(R.id.call_operation_arrows);
	}

	public void setCallOperationSelectListener(ViewClickCallback listener) {
		this.listener = listener;
	}

	/** Takes effect on the next refresh. */
	public void setOperationEnabled(int operationId, boolean enabled) {
		enabledOperations.put(Integer.valueOf(operationId), Boolean.valueOf(enabled));
	}

	/** A disabled control is hidden and ignores clicks. */
	public void refresh() {
		for (int id : OPERATION_IDS) {
			Boolean enabled = enabledOperations.get(Integer.valueOf(id));
			boolean on = (enabled == null || enabled.booleanValue());
			View view = findViewById(id);
			view.setEnabled(on);
			// INVISIBLE rather than GONE keeps the other controls in place.
			view.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setAnsweringArrowsVisible(boolean visible) {
		// Unlike the controls, hidden arrows are GONE and give up their space.
		arrows.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			arrows.startAnimation();
		} else {
			arrows.stopAnimation();
		}
	}

	@Override
	public void onClick(View v) {
		// Reads the view's current enabled state, so a control disabled through
		// setOperationEnabled still answers clicks until refresh runs.
		if (listener != null && v.isEnabled()) {
			listener.onViewClick(v);
		}
	}
}
