/*
 * Declares a checked exception carrying an optional message string.
 */
package com.dalromex.dbtel.service.sip;

public class SipException extends Exception
{
	public SipException()
	{
		super();
	}

	public SipException(String msg)
	{
		super(msg);
	}
}
