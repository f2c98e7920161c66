/*
 * Thread that, while running, optionally loops a ringtone and pulses the vibrator, checking the
 * ringer mode every 100 ms. It uses the owner's AudioManager and Vibrator and gets its looping
 * player from owner.startMediaPlayer. It releases that player itself once stopLooping ends the
 * loop.
 */
package com.dalromex.dbtel.sip;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.dalromex.dbtel.VippieApplication;
import com.jalvatra.util.Logger;

class RingtonePlayerThread extends Thread {
	
	final SipAudioPlayer owner;
	private boolean running = false;
	private Uri ringtoneUri = null;
	private boolean vibrate = false;
	private MediaPlayer player = null;
	
	public RingtonePlayerThread(SipAudioPlayer owner, Uri ringtoneUri, boolean vibrate) {
		super();
		this.owner = owner;
		this.ringtoneUri = ringtoneUri;
		this.vibrate = vibrate;
	}

	public synchronized void stopLooping() {
		running = false;
	}

	@Override
	public synchronized void start() {
		running = true;
		super.start();
	}

	@Override
	public void run() {
		if (running) {
			int oldRingMode = owner.audioManager.getRingerMode();
			startPlayback();
			while (running) {	
				int effCount = -1;
				try {

					while (running) {
						int ringMode = owner.audioManager.getRingerMode();
						try {

							sleep(100);
							// vibrate twice, then pause, in a cycle of 19 ticks
							if (vibrate && ringMode != AudioManager.RINGER_MODE_SILENT)
							{
								
								// With 100 ms ticks, it vibrates 300 ms at tick 0 and again at
								// tick 6 (600 ms later), then resets at tick 18, so the pattern
								// repeats every 19 ticks, about 1.9 s; in silent mode the count
								// pauses.
								effCount++;
								if (effCount == 0) {
									owner.vibrator.vibrate(300);

								} else if (effCount == 6) {							
									owner.vibrator.vibrate(300);
									
								} else if (effCount == 18) {							
									effCount = -1;
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// On a switch back to normal mode startPlayback is tried again; it does
						// nothing while a player is already held or the URI is null.
						if (oldRingMode!=ringMode) {
							if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
								startPlayback();
							}
							oldRingMode = ringMode;
						}

					}
				} catch (IllegalStateException e) {
					// stop of already stopped player														
					Logger.debugException(e);
				}
			}					
			stopPlayback();
		}
	}
	private void startPlayback() {
		if (ringtoneUri != null && player == null) {
			// Plays on the voice-call stream when useVoiceCallStream is set, otherwise on the ring
			// stream.
			int stream = VippieApplication.getSettings().useVoiceCallStream() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_RING;
			player = owner.startMediaPlayer(ringtoneUri, stream, true);
			
		}
	}

	private void stopPlayback()
	{
		if(player != null)
		{
			player.release();
			player = null;
		}
	}
}
