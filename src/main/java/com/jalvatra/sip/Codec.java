/*
 * Holds a codec's fixed name, type and priority plus a changeable enabled flag; getPriority folds
 * the flag in.
 */
package com.jalvatra.sip;

/**
 * An audio or video codec of the SIP stack with the priority it gets when enabled; a disabled
 * codec has priority 0, which switches it off in the stack. Type 0 is audio, 1 video.
 */
public class Codec {

	private final String name;
	private final int priority;
	private final int type;
	private final boolean toggleable;
	/**
	 * Starts enabled, so getPriority returns the given priority until setEnabled(false) is called.
	 */
	private boolean enabled = true;

	public Codec(String name, int priority, int type, boolean toggleable) {
		this.name = name;
		this.priority = priority;
		this.type = type;
		this.toggleable = toggleable;
	}

	public String getName() {
		return name;
	}

	public int getPriority() {
		// A codec built with priority 5 reports 5, and 0 once it is disabled.
		return enabled ? priority : 0;
	}

	public int getType() {
		return type;
	}

	/**
	 * True for codecs the user may switch off in the settings.
	 */
	public boolean isToggleable() {
		return toggleable;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
