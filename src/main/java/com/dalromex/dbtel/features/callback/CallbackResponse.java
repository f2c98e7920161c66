/*
 * Fields of one parsed server reply, filled by CallbackXmlHandler; code stays 0 when no code
 * element was read.
 */
package com.dalromex.dbtel.features.callback;

class CallbackResponse
{
    public int code;
	public String text;
	public String accountState;
	public String guid;
	@Override
	public String toString()
	{
		return "code=" + code + " text=\"" + text + "\" accountState=" + accountState + " guid=" + guid;
	}
}
