/*
 * Produces the app's local call sounds and handles volume, mute and speaker control. Ringing and
 * pure vibration each run in their own RingtonePlayerThread, held in a field while active. Dial
 * tone and hold music share one looping MediaPlayer field, and SMS alerts go through
 * RingtoneManager. Mute and speaker state are delegated to the SIP service, with failures logged
 * or read as false.
 */
package com.dalromex.dbtel.sip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.service.SipService2;
import com.jalvatra.sip.BaseSipAudioManager;
import com.jalvatra.sip.CallInfo;
import com.jalvatra.sip.SipEngine2;
import com.jalvatra.util.Logger;

/**
 * Plays universal sounds like ringing etc.
 */
public class SipAudioPlayer extends BaseSipAudioManager {

	protected Context context;
	protected AudioManager audioManager;
	protected Vibrator vibrator;
	protected MediaPlayer mediaPlayer;
	protected RingtonePlayerThread ringtonePlayer;
	protected RingtonePlayerThread vibrationPlayer;

	SipAudioPlayer(Context context) {
		super();
		this.context = context;
		// RingtonePlayerThread reads the AudioManager and Vibrator fetched here directly through
		// its owner reference.
		audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public void volumeUp() {
		// FLAG_SHOW_UI shows the system volume panel; the ringer methods below do the same for the
		// ring stream.
		audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}    
	
	@Override
	public void volumeDown() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	@Override
	public void ringerVolumeUp() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}
	
	@Override
	public void ringerVolumeDown() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}
	
	private Uri incomingCallUri() {
		return resourceUri(R.raw.incoming_call);
	}
	private Uri incomingSmsUri() {
		return resourceUri(R.raw.incoming_sms);
	}

	@Override
	public void startRinging(CallInfo callinfo) {	
		// Only one ringing thread exists at a time, so a second call while it runs is ignored. The
		// thread is created with vibrate true, so ringing also vibrates whenever the ringer is not
		// silent.
		if(ringtonePlayer == null) {
			Logger.debug("SipAudioManager: is default vippie ringtone enabled?: " +VippieApplication.getSettings().isTlsVerify());
			
			// When isTlsVerify is true the bundled incoming_call resource plays; otherwise the URI
			// from getWebsiteUri is used.
			Uri uri = (VippieApplication.getSettings().isTlsVerify()) ? incomingCallUri() : VippieApplication.getSettings().getWebsiteUri();
			ringtonePlayer = new RingtonePlayerThread(this, uri, true);		
			ringtonePlayer.start();
		}
	}

	@Override
	public void stopRinging(CallInfo callinfo) {
		if(ringtonePlayer != null)
		{
			// The thread releases its own player after leaving its loop. Clearing the field lets
			// the next startRinging create a fresh thread, since a Java thread cannot be started
			// twice.
			ringtonePlayer.stopLooping();
			ringtonePlayer = null;
		}
	}

	@Override
	public synchronized void startVibrating(CallInfo callinfo) {
		if (vibrationPlayer == null) {
			// A null URI makes startPlayback play nothing, so this thread only vibrates.
			vibrationPlayer = new RingtonePlayerThread(this, null, true);
			vibrationPlayer.start();
		}

	}

	@Override
	public synchronized void stopVibrating(CallInfo callinfo) {
		if (vibrationPlayer != null) {
			vibrationPlayer.stopLooping();
			vibrationPlayer = null;
		}
	}

	@Override
	public synchronized void startDialTone(CallInfo callinfo) {
		Logger.debug("SipAudioManager - Start dialing");
		// mediaPlayer is shared with hold music: whichever tone starts first holds it, the other
		// start does nothing while it is held, and either stop method ends whatever is playing.
		if(mediaPlayer == null)
		{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			try
			{
				mediaPlayer.setDataSource(context, resourceUri(R.raw.dialing));
				mediaPlayer.prepare();
				mediaPlayer.setVolume(0.8f, 0.8f);
			}
			catch (Exception exc) {
				Logger.debugException(exc);
			}
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
	}

	private Uri resourceUri(int resId) {
		return Uri.parse(String.format("android.resource://%s/%d", context.getPackageName(), resId));
	}
	
	@Override
	public synchronized void stopDialTone(CallInfo callinfo) {
		Logger.debug("SipAudioManager - Stop dialing");
		if(mediaPlayer != null)
		{
			try
			{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			catch (Exception e) {
			}
		}
	}

	@Override
	public void startHoldMusic(CallInfo callinfo) {
		if(mediaPlayer == null)
		{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			try
			{
				mediaPlayer.setDataSource(context, resourceUri(R.raw.onhold));
				mediaPlayer.prepare();
				mediaPlayer.setVolume(0.8f, 0.8f);
				mediaPlayer.setLooping(true);
			}
			catch (Exception exc) {
				Logger.errorException("Smth is wrong with start play music on hold", exc);
			}
			mediaPlayer.start();
		}
	}

	@Override
	public void stopHoldMusic(CallInfo callinfo) {
		if(mediaPlayer != null)
		{
			try
			{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			catch (Exception e) {
				Logger.errorException("Smth is wrong with stop play music on hold", e);
			}
		}
	}
	
	@Override
	public void playSmsRingtone() {
		// Vibrates for 200 ms first, unless the ringer is silent, then starts the chosen sound.
		vibrateDevice(context);
		Ringtone r = null;
		Logger.debug("SipAudioManager: is default vippie sms ringtone enabled?: " +VippieApplication.getSettings().isCallWaiting());

		// isCallWaiting selects the bundled incoming_sms resource; otherwise getEulaUri supplies
		// the sound.
		Uri ringtoneUri = (VippieApplication.getSettings().isCallWaiting()) ? incomingSmsUri() : VippieApplication.getSettings().getEulaUri();  
		
		// A null URI leaves r null and nothing plays; a URI that RingtoneManager cannot resolve
		// falls back to the default notification sound.
		if(ringtoneUri != null) {
			r = RingtoneManager.getRingtone(context, ringtoneUri);			
			//Use default notification sound if problems occur
			if (r == null) {
				r = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
		}

		if (r != null) {
			r.play();
		} 
	}

	public static void vibrateDevice(Context context) {
		// The vibrator service may be absent. Vibration needs any ringer mode other than silent,
		// so both vibrate mode and normal mode vibrate.
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			if (isRingerOn(context)) {
				vibrator.vibrate(200);
			}
		}
	}

	public static boolean isRingerOn(Context context) {
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
	}

	final MediaPlayer startMediaPlayer(Uri uri, int stream, boolean looping) {
		MediaPlayer player = null; 
		try
		{
			player = new MediaPlayer();
			Logger.debug("SipAudioManager playing with media player: " +uri);

			// Stream type, looping and listener are all set before prepare, because MediaPlayer
			// only honours the stream type before preparation.
			player.setDataSource(context, uri);
			player.setAudioStreamType(stream);   				
			player.setLooping(looping);
			// The listener releases the player when playback ends. A looping player never
			// completes on its own, so RingtonePlayerThread releases that one in stopPlayback.
			player.setOnCompletionListener(new MediaCompletionListener(this));
			player.prepare();
			player.start();	
		}
		catch (Exception e) {
			// On any failure, including in prepare or start, the player is handed to
			// releaseMediaPlayer below.
			Logger.error("SipAudioManager error starting media player");
			//just in case
			releaseMediaPlayer(player);
		}
		return player;
	}


	void releaseMediaPlayer(MediaPlayer player) {
		if(player != null)
		{
			try
			{
				// stop and release each have their own try, so a stop that throws in an invalid
				// state still lets release free the player.
				player.stop();
			}
			catch (Exception e) {
				Logger.error("SipAudioManager error stoping media player: " +e);
			}
			try
			{
				player.release();
			}
			catch (Exception e) {
				Logger.error("SipAudioManager error releasing media player: " +e);
			}
		}
	}
	@Override
	public void setMuted(int call, boolean muted) {
		try {
			// Mute and speaker requests go to the service from SipManager.getService; a setter
			// failure is only logged.
			getSipService().setCallMute(call, muted);
		} catch (Exception e) {
			Logger.debugException(e);
		}
	}

	@Override
	public boolean isMuted(int call) {
		try {
			return getSipService().isCallMuted(call);
		} catch (Exception e) {
			return false; //to avoid unnecessary notifications
		}
	}
	
	@Override
	public void setSpeakerOn(boolean speakerOn) {
		try {
			getSipService().setLoudspeaker(speakerOn);
		} catch (Exception e) {
			Logger.debugException(e);
		}
	}

	@Override
	public boolean isSpeakerOn() {
		try {
			return getSipService().isLoudspeakerOn();
		} catch (Exception e) {
			return false; //to avoid unnecessary notifications
		}
	}

	@Override
	public void attachCall(SipEngine2 call) {
		super.attachCall(call);
	}

	@Override
	public void initialize() {
		super.initialize();
	}
	private SipService2 getSipService() {
		return SipManager.getService();
	}


}
