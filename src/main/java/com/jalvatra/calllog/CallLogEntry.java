/*
 * Holds one call-log record: the other party's name and number, the call type, duration and date,
 * plus a group counter and a list of ids that callers add to.
 */
package com.jalvatra.calllog;

import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Date;

public class CallLogEntry {

	protected Long id;
	protected String name;
	protected String number;
	protected int type;
	protected int duration;
	protected Date date;
	protected int groupCount;
	protected ArrayList ids = new ArrayList();

	/**
	 * Fields are filled only by subclasses or same-package code, since the only constructor is
	 * protected and there are no setters.
	 */
	@SuppressWarnings("unused")
	protected CallLogEntry() {
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public Date getDate() {
		return date;
	}

	public String getNumber() {
		return number;
	}

	public void incrementGroupCount() {
		++groupCount;
		Logger.debug("CallsLogEntry incrementGroupCount: " + groupCount + " for number: " + number);
	}

	public int getGroupCount() {
		return this.groupCount;
	}

	public void addId(Long id) {
		ids.add(id);
	}

	/**
	 * Returns the live list, so ids added later through addId show up in it.
	 */
	public ArrayList getIds() {
		return ids;
	}
}
