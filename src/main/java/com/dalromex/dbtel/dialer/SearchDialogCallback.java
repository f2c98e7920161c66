/*
 * Choices the searching dialog reports; the invite, audio, free audio and free video button
 * listeners each call one method, then dismiss the dialog.
 */
package com.dalromex.dbtel.dialer;

public interface SearchDialogCallback {
	public void onInvite();
	public void onAudioCall();
	public void onFreeAudio();
	public void onFreeVideo();
	
}
