/*
 * Lists the stack's codecs and pushes their current settings to the stack.
 */
package com.jalvatra.sip;

/**
 * The codecs of the SIP stack.
 */
public interface CodecController {

	Codec[] getCodecs();

	/**
	 * Applies the codec settings to the stack.
	 */
	void enable();
}
