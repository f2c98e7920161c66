/*
 * Completion callback that SipAudioPlayer.startMediaPlayer attaches to each player it builds. When
 * playback ends, it hands the finished player back to the owner, which stops and releases it.
 */
package com.dalromex.dbtel.sip;

import android.media.MediaPlayer;

import com.jalvatra.util.Logger;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

	final SipAudioPlayer owner;

	MediaCompletionListener(SipAudioPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.debug("SipAudioManager releasing media player on completion");

		owner.releaseMediaPlayer(mp);
	}				
}
