/*
 * Records one audio clip to a path supplied by the caller and returns that path as the activity
 * result. onCreate checks the launching intent, builds the AudioRecorder and the wake lock, then
 * draws the screen. Button clicks call into the recorder, and the recorder reports each new state
 * through onRecorderStateChanged, which redraws the screen through updateControls and updateTimer.
 * These paths share the interrupted flag and errorMessage, and both are cleared once the recorder
 * reports state 1 or 2. The result stays RESULT_CANCELED unless send is pressed while the sample
 * is not empty.
 */
package com.dalromex.dbtel.features.attachment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.dbtel.BaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.widget.RecordingIndicator;
import com.jalvatra.util.Logger;

public class AudioRecordActivity extends BaseActivity implements View.OnClickListener, AudioRecorderListener {

	private String savePath = "";

    AudioRecorder recorder = null;
	PowerManager.WakeLock wakeLock;

	String mimeType = "audio/*";
    /**
     * Set when a recording is cut short, either by a pause during state 1 or by storage not being
     * mounted. It is shown as the recording-stopped notice in state 0 and is kept when the
     * activity is recreated.
     */
    boolean interrupted = false;
    /**
     * Shown in the primary message only while the recorder is in state 0; it is cleared when the
     * recorder reports state 1 or 2.
     */
    String errorMessage = null;

	final Handler handler = new Handler();
	/**
	 * updateTimer posts this to handler again every second while the recorder is in state 1 or 2.
	 */
	Runnable timerTask = new RecordTimer(this);

    private BroadcastReceiver sdCardReceiver = null;
	/**
	 * Compared with the seconds shown by updateTimer. It defaults to 30 when the intent has no
	 * durationLimit extra.
	 */
	private int durationLimit;

    TextView primaryMessage;
    TextView secondaryMessage;
	TextView timerView;
    TextView statusView;

    ImageView exitView;
    ImageButton sendButton;
    ImageButton stopButton;
    ImageButton playButton;
    ImageButton recordButton;
    ImageButton recordAgainButton;
    RecordingIndicator recordingIndicator;

    String timeFormat;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Intent i = getIntent();
        if (i != null) {
            String s = i.getType();
            if ("audio/amr".equals(s) || "audio/3gpp".equals(s) || "audio/*".equals(s)) {
                mimeType = s;
            } else if (s != null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // Get the duration limit and the save path
            durationLimit = i.getIntExtra("durationLimit", 30);
            savePath = i.getStringExtra("fileSavePath");
            // Without a target path the recorder has nowhere to write, so the activity cancels and
            // finishes early.
            if(savePath == null) {
                Logger.debug("AudioRecordActivity: record ath not provided");
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

        }
        if("audio/*".equals(mimeType))
            mimeType = "audio/3gpp"; // default to 3gpp for generic mime

        recorder = new AudioRecorder(savePath);
        recorder.setListener(this);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The dim-screen lock keeps the screen awake. It is acquired only while the recorder
        // reports state 1; see onRecorderStateChanged.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SoundRecorder");

        setContentView(R.layout.audio_recorder);
        findViews();

        // Default result, so leaving through exit or back, or sending an empty sample, reports
        // cancellation. returnRecordedPath replaces it.
        setResult(RESULT_CANCELED);
        registerSdCardReceiver();

        // The saved state is restored before updateControls, so the first drawing shows the saved
        // recorder state and interrupted flag.
        if (icicle != null) {
            Bundle recorderState = icicle.getBundle("recorder_state");
            if (recorderState != null) {
                recorder.restoreState(recorderState);
                interrupted = recorderState.getBoolean("sample_interrupted", false);
            }
        }
		updateControls();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The recorder state and the interrupted flag go into one nested bundle under
        // "recorder_state", the key that onCreate reads back.
        Bundle recorderState = new Bundle();
        recorder.saveState(recorderState);
        recorderState.putBoolean("sample_interrupted", interrupted);
        outState.putBundle("recorder_state", recorderState);
    }

    @Override
	public void onPause() {
		super.onPause();

        // Read before stop() because stopping can change the state. A recording cut off by leaving
        // the screen is then reported as interrupted.
        interrupted = (recorder.getState() == 1);
		recorder.stop();
	}

	@Override
	public void onDestroy() {
		if (sdCardReceiver != null) {
			unregisterReceiver(sdCardReceiver);
			sdCardReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View button) {
        if (!button.isEnabled()) {
            return;
        }
        switch (button.getId()) {
            case R.id.exit:
                recorder.clear();
                finish();
                break;
            case R.id.btn_record:
                startRecording();
                break;
            case R.id.btn_stop:
                // Stop acts as a toggle: it ends a recording and shows send, or ends playback, or
                // otherwise starts playback.
                if (recorder.isRecording()) {
                    recorder.stop();
                    sendButton.setVisibility(View.VISIBLE);
                } else if (recorder.isPlaying()) {
                    recorder.stopPlayback();
                } else {
                    recorder.startPlayback();
                }
                break;
            case R.id.btn_record_again:
                // clear() discards the earlier sample before a new recording starts.
                recorder.clear();
                startRecording();
                break;
            case R.id.btn_play:
                recorder.startPlayback();
                break;
            case R.id.btn_send:
                // The recorder is stopped first so the sample is complete before its length and
                // file are read.
                recorder.stop();
                returnRecordedPath();
                finish();
                break;
        }
	}

	@SuppressWarnings("deprecation")
	private void startRecording() {
        // With no mounted external storage nothing is recorded. The flags set here make the
        // state-0 screen show the insert-card message and the stopped notice.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            interrupted = true;
            errorMessage = getResources().getString(R.string.insert_sd_card);
            updateControls();
        } else {
            // Pause currently playing music
            pauseMusicPlayer();

            recorder.startRecording(2,".3gp", this);
        }
    }

	private void pauseMusicPlayer() {
        // The pause command goes out as a broadcast, so only receivers that listen for this action
        // act on it.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
	}

	private void returnRecordedPath() {
		// A zero-length sample leaves the result as RESULT_CANCELED. Otherwise the absolute file
		// path is returned under the "path" extra.
		if (recorder.getSampleLength() != 0) {
			String myPath = recorder.getSampleFile().getAbsolutePath();
			if (myPath != null) {
				Intent intent = new Intent().putExtra("path", myPath);
				setResult(RESULT_OK, intent);
			}
		}
	}

	private void registerSdCardReceiver() {
        // The null check keeps the receiver from being registered twice. onDestroy unregisters it
        // and resets the field.
        if (sdCardReceiver == null) {
            sdCardReceiver = new SdCardReceiver(this);
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media mount and eject broadcasts carry a file: URI, so without this data scheme the
            // filter would match none of them.
            iFilter.addDataScheme("file");
            registerReceiver(sdCardReceiver, iFilter);
        }
    }

	/**
	 * Must run after setContentView. Every clickable view sends its clicks to onClick, which
	 * dispatches by view id.
	 */
	private void findViews() {
		// Find our views
        primaryMessage = (TextView) findViewById(R.id.message1);
        secondaryMessage = (TextView) findViewById(R.id.message2);
		timerView = (TextView) findViewById(R.id.timer);
        statusView = (TextView) findViewById(R.id.status);

        exitView = (ImageView) findViewById(R.id.exit);
        sendButton = (ImageButton) findViewById(R.id.btn_send);
        stopButton = (ImageButton) findViewById(R.id.btn_stop);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        recordButton = (ImageButton) findViewById(R.id.btn_record);
        recordAgainButton = (ImageButton) findViewById(R.id.btn_record_again);

        playButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
        recordAgainButton.setOnClickListener(this);
        exitView.setOnClickListener(this);

		recordingIndicator = (RecordingIndicator)findViewById(R.id.recording_indicator);
		// Minutes, then zero-padded seconds; updateTimer fills in both.
		timeFormat = "%s:%s";
	}

	/**
	 * Shows elapsed progress while the recorder is in state 1 or 2, and the sample length
	 * otherwise, as minutes:seconds. For 65 seconds, 65 / 60 = 1 and 65 % 60 = 5, padded to "05",
	 * so the view reads "1:05".
	 */
	final void updateTimer() {
		Resources res = getResources();
		String timerText;
		boolean recording = false;

		int state=recorder.getState();
        if (state == 1 || state == 2) {
            recording = true;
        }

		String seconds;
		long sec;
        if (recording) {
            sec = recorder.getProgress();
        }
		else {
			sec = recorder.getSampleLength();
		}
		seconds = String.valueOf(sec % 60);

		// Append 0 to seconds if it's < 10
		seconds = sec % 60 < 10 ? "0" + seconds : seconds;

		timerText = String.format(timeFormat, sec / 60, seconds);

		timerView.setText(timerText);

		if (recording) {
			// Restart the timer
			handler.postDelayed(timerTask, 1000);
		}
        // This check runs in every state. With the default limit of 30, reaching 30 seconds stops
        // the recorder and shows send. A stored sample of 30 seconds or more triggers the same
        // stop on every refresh.
        if (sec >= durationLimit) {
            recorder.stop();
            sendButton.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Sets button visibility and messages for recorder states 0, 1 and 2; any other state leaves
	 * the views as they are. It always ends with updateTimer, which restarts the one-second
	 * refresh when active.
	 */
	final void updateControls() {
		Resources res = getResources();

        switch (recorder.getState()) {
            case 0:
            // In state 0 an empty sample offers only record. A stored sample offers send, play and
            // record again.
            if (recorder.getSampleLength() == 0) {
                sendButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                recordAgainButton.setVisibility(View.GONE);

                primaryMessage.setVisibility(View.GONE);
                secondaryMessage.setVisibility(View.INVISIBLE);
                setStatusText(res.getString(R.string.record_your_message));
            } else {
                sendButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
                recordAgainButton.setVisibility(View.VISIBLE);

                primaryMessage.setVisibility(View.GONE);
                secondaryMessage.setVisibility(View.GONE);
                setStatusText(res.getString(R.string.message_recorded));
            }
            // These overlays are applied after the layout, so an interruption or error from
            // startRecording or onPause stays visible on the state-0 screen.
            if (interrupted) {
                secondaryMessage.setText(res.getString(R.string.recording_stopped));
                secondaryMessage.setVisibility(View.VISIBLE);
            }

            if (errorMessage != null) {
                primaryMessage.setText(errorMessage);
                primaryMessage.setVisibility(View.VISIBLE);
            }
            break;
            case 1:
            // In state 1 only stop is available, and the recording notice is shown.
            sendButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            recordAgainButton.setVisibility(View.GONE);

            primaryMessage.setVisibility(View.GONE);
            secondaryMessage.setVisibility(View.VISIBLE);
            secondaryMessage.setText(res.getString(R.string.recording));
            setStatusText(res.getString(R.string.record_your_message));
            break;
            case 2:
            // State 2 keeps stop, send and record again visible, with the review status text.
            sendButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            recordAgainButton.setVisibility(View.VISIBLE);

            primaryMessage.setVisibility(View.GONE);
            secondaryMessage.setVisibility(View.GONE);
            setStatusText(res.getString(R.string.review_message));
            break;
            default:
            break;
        }
		updateTimer();
	}

    private void setStatusText(String text) {
        statusView.setText(text);
    }

    /**
     * The recorder calls this on each state change. State 1 acquires the wake lock and animates
     * the indicator. Every other state releases the lock if it is held, and state 0 also stops the
     * animation.
     */
    @Override
    public void onRecorderStateChanged(int state) {
        // State 1 or 2 clears earlier interruption and error text, so it is not shown again on the
        // next state-0 screen.
        if (state == 2 || state == 1) {
            interrupted = false;
            errorMessage = null;
        }
        if (state == 1) {
            recordingIndicator.startAnimation();
            wakeLock.acquire();
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        if (state == 0) {
            recordingIndicator.stopAnimation();
        }
        updateControls();
    }

	/**
	 * Code 1 maps to the storage-access message and code 2 to the internal-error message; any
	 * other code shows no dialog. The dialog cannot be cancelled, so it closes only through its OK
	 * button.
	 */
	@Override
    public void showErrorDialog(int errorCode) {
		String message = null;
		Resources res = getResources();
        switch (errorCode) {
        case 1: {
			message = res.getString(R.string.error_sdcard_access);
            break;
		}
        case 2: {
			message = res.getString(R.string.error_app_internal);
            break;
		}
		}
        if (message != null) {
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(message).setPositiveButton(R.string.button_ok, null)
					.setCancelable(false).show();
		}
	}
}
