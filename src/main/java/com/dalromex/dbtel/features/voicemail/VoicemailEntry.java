/*
 * Holds one voicemail as read by VoicemailXmlParser; strings start empty and numbers start at
 * zero, so fields missing from the XML keep those values.
 */
package com.dalromex.dbtel.features.voicemail;

public class VoicemailEntry {

	final VoicemailXmlParser parser;

	public String callerAni;
	public String displayName;
	public String messageStart;
	public String id;
	public int duration;
	public int messageType;

	public VoicemailEntry(VoicemailXmlParser parser) {
		this.parser = parser;
		this.callerAni = "";
		this.displayName = "";
		this.messageStart = "";
		this.id = "";
		this.duration = 0;
		this.messageType = 0;
	}

}
