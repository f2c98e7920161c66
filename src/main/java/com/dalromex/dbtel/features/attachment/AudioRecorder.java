package com.dalromex.dbtel.features.attachment;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;

import com.jalvatra.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice sample with the microphone into the file it is given and plays it back. States:
 * 0 idle, 1 recording, 2 playing; each change and each error goes to the listener.
 */
public class AudioRecorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public static final int IDLE = 0;
	public static final int RECORDING = 1;
	public static final int PLAYING = 2;

	public static final int ERROR_SDCARD_ACCESS = 1;
	public static final int ERROR_INTERNAL = 2;

	private final String savePath;
	private AudioRecorderListener listener;
	private int state = IDLE;
	private File sampleFile;
	private int sampleLength;
	private long startTime;
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;

	public AudioRecorder(String savePath) {
		this.savePath = savePath;
	}

	public void setListener(AudioRecorderListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes back a sample recorded before the screen was recreated, when its file is still there.
	 */
	public void restoreState(Bundle recorderState) {
		String path = recorderState.getString("sample_path");
		int length = recorderState.getInt("sample_length", 0);
		if (path != null && length > 0 && new File(path).exists()) {
			sampleFile = new File(path);
			sampleLength = length;
		}
	}

	/**
	 * Keeps the recorded sample, for restoreState once the screen is recreated.
	 */
	public void saveState(Bundle recorderState) {
		if (sampleFile != null) {
			recorderState.putString("sample_path", sampleFile.getAbsolutePath());
			recorderState.putInt("sample_length", sampleLength);
		}
	}

	public int getState() {
		return state;
	}

	public boolean isRecording() {
		return state == RECORDING;
	}

	public boolean isPlaying() {
		return state == PLAYING;
	}

	/**
	 * Length of the recorded sample in seconds; 0 when there is none.
	 */
	public int getSampleLength() {
		return sampleLength;
	}

	public File getSampleFile() {
		return sampleFile;
	}

	/**
	 * Seconds recorded so far while recording, or seconds played while playing.
	 */
	public int getProgress() {
		if (state == RECORDING) {
			return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		}
		if (state == PLAYING && mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition() / 1000;
		}
		return 0;
	}

	/**
	 * Records into the save path, with the extension added when the path lacks it.
	 */
	public void startRecording(int outputFormat, String extension, Context context) {
		stop();
		File file = new File(savePath.endsWith(extension) ? savePath : savePath + extension);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			Logger.warn("AudioRecorder: cannot create " + dir);
			reportError(ERROR_SDCARD_ACCESS);
			return;
		}
		sampleFile = file;
		sampleLength = 0;
		mediaRecorder = new MediaRecorder();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(outputFormat);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(file.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			Logger.warn("AudioRecorder: cannot record to " + file, e);
			releaseRecorder();
			reportError(ERROR_SDCARD_ACCESS);
			return;
		} catch (RuntimeException e) {
			// The microphone is taken by another application.
			Logger.warn("AudioRecorder: cannot start recording", e);
			releaseRecorder();
			reportError(ERROR_INTERNAL);
			return;
		}
		startTime = SystemClock.elapsedRealtime();
		setState(RECORDING);
	}

	public void startPlayback() {
		stop();
		if (sampleFile == null) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(sampleFile.getAbsolutePath());
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			Logger.warn("AudioRecorder: cannot play " + sampleFile, e);
			releasePlayer();
			reportError(ERROR_SDCARD_ACCESS);
			return;
		} catch (RuntimeException e) {
			Logger.warn("AudioRecorder: cannot start playback", e);
			releasePlayer();
			reportError(ERROR_INTERNAL);
			return;
		}
		setState(PLAYING);
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			releasePlayer();
			setState(IDLE);
		}
	}

	/**
	 * Ends recording, keeping the sample and its length, or ends playback.
	 */
	public void stop() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// Stopped before any sound was taken: there is no sample.
				sampleFile.delete();
				sampleFile = null;
			}
			sampleLength = sampleFile == null ? 0
					: (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
			releaseRecorder();
			setState(IDLE);
		}
		stopPlayback();
	}

	/**
	 * Stops and deletes the sample.
	 */
	public void clear() {
		stop();
		if (sampleFile != null) {
			sampleFile.delete();
		}
		sampleFile = null;
		sampleLength = 0;
		setState(IDLE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayback();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlayback();
		reportError(ERROR_INTERNAL);
		return true;
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void setState(int newState) {
		state = newState;
		if (listener != null) {
			listener.onRecorderStateChanged(newState);
		}
	}

	private void reportError(int errorCode) {
		setState(IDLE);
		if (listener != null) {
			listener.showErrorDialog(errorCode);
		}
	}
}
