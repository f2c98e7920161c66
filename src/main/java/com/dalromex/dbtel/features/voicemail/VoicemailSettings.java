package com.dalromex.dbtel.features.voicemail;

/**
 * Voicemail settings stored on the api
 */
public class VoicemailSettings {
	/**
	 * Any mode other than "-1" is treated as enabled.
	 */
	public static final String MODE_ENABLED = "0";
	public static final String MODE_DISABLED = "-1";
	
	/**
	 * The voicemail mode on the server, "-1" when disabled.
	 */
	public String mode;
	
	/**
	 * The email address voicemail attachments are sent to, empty when none.
	 */
	public String email;
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VoicemailSettings)) {
			return false;
		}
		else if (o == this) {
			return true;
		}
		else {
			VoicemailSettings other = (VoicemailSettings) o;
			// Throws if mode or email is null on the other object.
			return other.mode.equals(mode) && other.email.equals(email);
		}
	}
	
	@Override
	public String toString() {
		return String.format("mode(%s) email(%s)", mode, email);
	}
}
